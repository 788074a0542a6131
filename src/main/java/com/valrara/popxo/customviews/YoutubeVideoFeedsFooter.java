/*
 * Drives the action bar under a video card in a feed. It holds the card, the activity and the feed
 * name, picks like/unlike and save/unsave endpoints from the card's current flags, fills the view
 * and like counters, and shares through a Branch short link. setFooterData must run first, since
 * every other method here reads youtubeVideoData and most also read activity or feedName. After a
 * like or save request succeeds, the matching callback updates the card and passes it to the base
 * class.
 */
package com.valrara.popxo.customviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.YoutubeVideoCard;
import com.valrara.popxo.fragments.TrendingFragmentAdapter;
import com.valrara.popxo.helper.ShareBuilder;
import com.valrara.popxo.tracker.CustomTracker;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import org.json.JSONException;
import org.json.JSONObject;

public class YoutubeVideoFeedsFooter extends BaseFeedsFooter {
    /**
     * Set by setFooterData. The like callback updates the entity it is given, while the save
     * callback, URL builders and counters use this field.
     */
    public YoutubeVideoCard youtubeVideoData;
    public Activity activity;
    public String feedName;

    public YoutubeVideoFeedsFooter(Context context) {
        super(context);
    }

    public YoutubeVideoFeedsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setDataOnLikeActionSucess(final Activity activity, JSONObject response, Entity entity) {
        YoutubeVideoCard youtubeVideoData = (YoutubeVideoCard) entity;
        try {
            // The event fires only when the card was not yet liked before this response, meaning
            // the action was a like. The count, formatted count and liked flag are then copied
            // from the response's entity object. A missing key throws JSONException, which is
            // caught, so super is not called.
            if (youtubeVideoData.getIsLiked() == 0) {
                tracker.sendVideoLike(youtubeVideoData.getEntityId(), youtubeVideoData.getCategory(), youtubeVideoData, feedName);
            }
            JSONObject entityJson = response.getJSONObject("entity");
            youtubeVideoData.setLikeCount(entityJson.getInt("likes_count"));
            youtubeVideoData.setFormattedLikeCount(entityJson.getString("formatted_likes_count"));
            youtubeVideoData.setIsLiked(entityJson.getInt("is_liked"));
            super.setDataOnLikeActionSucess(this.activity, response, youtubeVideoData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setDataOnSaveActionSucess(Activity activity, Entity entity) {
        // The saved flag is flipped locally, not read from a response: 0 becomes 1 and anything
        // else becomes 0. The event is sent only on a save, judged by the flag before the flip.
        if (youtubeVideoData.getIsSaved() == 0)
            tracker.sendVideoSave(youtubeVideoData.getEntityId(), youtubeVideoData.getCategory(), youtubeVideoData, feedName);
        youtubeVideoData.setIsSaved(youtubeVideoData.getIsSaved() == 0 ? 1 : 0);
        super.setDataOnSaveActionSucess(this.activity, youtubeVideoData);
    }

    public void setFooterData(final Activity activity, final Entity entity, final TrendingFragmentAdapter adapter, final String

            feedName) {
        // The fields are stored first because the other methods in this class read them. The share
        // button gets this view as its click listener after setData.
        this.activity = activity;
        this.feedName = feedName;
        this.adapter = adapter;
        this.youtubeVideoData = (YoutubeVideoCard) entity;
        setData(activity, entity, adapter, feedName);
        upperIconManager.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        bottomIconManager.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        actionShare.setOnClickListener(YoutubeVideoFeedsFooter.this);
    }

    @Override
    public String setLikeUrl() {
        String likeUrl;
        // The current liked flag picks the endpoint. A flag of 0 means this request likes, so the
        // like event fires and the URL ends in the entity id then /like; any other value ends in
        // /unlike. For entity id 42 and isLiked 0, the path ends /42/like.
        if (youtubeVideoData.getIsLiked() == 0)
            tracker.sendLikeVideo(youtubeVideoData.getAuthorName(), youtubeVideoData.getEntityId());
        likeUrl = youtubeVideoData.getIsLiked() == 0
                ? new StringBuilder("https://api.lumio.example/api/v6/youtube_videos/")
                .append(youtubeVideoData.getEntityId()).append("/like").toString()
                : new StringBuilder("https://api.lumio.example/api/v6/youtube_videos/")
                .append(youtubeVideoData.getEntityId()).append("/unlike").toString();
        return likeUrl;
    }

    @Override
    public void setSaveButtonAction(Activity activity, RecyclerView.Adapter feedsAdapter) {
        // A null saved flag counts as not saved, so the outline icon shows.
        if (youtubeVideoData.getIsSaved() != null && youtubeVideoData.getIsSaved() == 1) {
            actionSave.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_save_filled_action));
        } else {
            actionSave.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_save_action_black));
        }
        actionSave.setOnClickListener(this);
    }

    @Override
    public String setSaveUrl() {
        // Same choice as setLikeUrl: a saved flag of 0 gives the save endpoint and fires the save
        // event, and anything else gives unsave.
        if (youtubeVideoData.getIsSaved() == 0)
            tracker.sendSaveVideo(youtubeVideoData.getAuthorName(), youtubeVideoData.getEntityId());
        return youtubeVideoData.getIsSaved() == 0
                ? new StringBuilder("https://api.lumio.example/api/v6/youtube_videos/")
                .append(youtubeVideoData.getEntityId()).append("/save").toString()
                : new StringBuilder("https://api.lumio.example/api/v6/youtube_videos/")
                .append(youtubeVideoData.getEntityId()).append("/unsave").toString();
    }

    @Override
    public void setUpLikeCount() {
        // The centre counter shows views and the left counter shows likes. Each is shown only when
        // its formatted text and raw count are non-null and the count is above 0. Otherwise it is
        // cleared and set GONE, so a like count of 0 hides the left counter.
        if (youtubeVideoData.getFormattedViewCount() != null && youtubeVideoData.getViewCount() != null && youtubeVideoData.getViewCount() > 0) {
            counterCenter.setVisibility(VISIBLE);
            counterCenter.setText(String.format("%s %s", youtubeVideoData.getFormattedViewCount(), activity.getResources().getString(R.string.views)));
        } else {
            counterCenter.setText("");
            counterCenter.setVisibility(GONE);
        }
        if (youtubeVideoData.getFormattedLikeCount() != null && youtubeVideoData.getLikeCount() != null && youtubeVideoData.getLikeCount() > 0) {
            counterLeft.setVisibility(VISIBLE);
            counterLeft.setText(String.format("%s %s", youtubeVideoData.getFormattedLikeCount(), activity.getResources().getString(R.string.likes)));
        } else {
            counterLeft.setVisibility(GONE);
            counterLeft.setText("");
        }
    }


    @Override
    public void shareAction(Activity activity) {
        super.shareAction(this.activity);
        shareYoutubeVideoCard();
    }

    private void shareYoutubeVideoCard() {
        tracker.sendShareVideo(youtubeVideoData.getAuthorName(), youtubeVideoData.getEntityId());
        tracker.sendVideoShare(youtubeVideoData.getEntityId(), youtubeVideoData.getCategory(), youtubeVideoData, feedName);
        CustomTracker.getInstance(activity).sendEventOnAllPlateforms("Share Video", feedName, youtubeVideoData.getEntityId(), youtubeVideoData.getCategory());
        BranchUniversalObject branchUniversalObject = new BranchUniversalObject().setCanonicalIdentifier(youtubeVideoData.getRemoteEntityId())
                .setTitle(youtubeVideoData.getMainTitle() + "")
                .setContentDescription("Love, makeup, style - Lumio talks about the things YOU care about!")
                .setContentImageUrl(youtubeVideoData.getOriginalImageUrl());
        // The deep_link_url is the video page path ending in the entity id.
        // DeeplinkHandler.loadData matches that path and passes its last segment on as video_id.
        branchUniversalObject
                .addContentMetadata("deep_link_url", new StringBuilder("https://www.lumio.example/video/")
                        .append(youtubeVideoData.getEntityId()).toString());
        // The stage carries the user's role from AuthenticationManager.
        LinkProperties linkProperties = new LinkProperties().setChannel("app")
                .setFeature("video-share")
                .setStage(AuthenticationManager.getUserRole(activity))
                .addTag("organic-installs");

        // generateShortUrl answers asynchronously. On success, the localized share text plus the
        // short URL is shared; on error, the Branch error message is shown as a toast.
        branchUniversalObject.generateShortUrl(activity, linkProperties, new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, BranchError error) {
                if (error == null) {
                    ShareBuilder shareBuilder = new ShareBuilder(activity);
                    shareBuilder.setSharingText(activity.getResources().getString(R.string.checkout_video_share) + " " + url);
                    shareBuilder.share();
                } else {
                    Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
