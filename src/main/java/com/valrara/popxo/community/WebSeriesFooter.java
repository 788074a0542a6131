/*
 * Footer view for a web-series entity in a feed, built on BaseFeedsFooter. setFooterData stores
 * the activity, adapter, feed name and position, casts the entity and hands drawing to the base
 * setData. Like and save work as toggles. setLikeUrl and setSaveUrl pick the like/unlike or
 * save/unsave endpoint from the entity's current flag, and the success callbacks update that flag
 * before redrawing, taking the like counts from the reply. Analytics events go to the inherited
 * tracker along the way. Sharing builds a Branch link whose deep link carries the playlist and
 * episode index, and opens the share sheet once the link arrives.
 */
package com.valrara.popxo.community;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.customviews.BaseFeedsFooter;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.WebSeriesEntity;
import com.valrara.popxo.fragments.TrendingFragmentAdapter;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.ShareBuilder;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSeriesFooter extends BaseFeedsFooter {

    /**
     * Set by setFooterData; every override below reads this field, so setFooterData must run
     * before any action or redraw.
     */
    public WebSeriesEntity webSeriesEntity;
    public Activity activity;
    public String feedName;
    /**
     * Used as is in the deep link's index parameter and as indexNo + 1 in the share event label,
     * so 0 becomes "Episode 1"; it must be non-null when sharing.
     */
    private Integer indexNo;

    public WebSeriesFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebSeriesFooter(Context context) {
        super(context);
    }

    /**
     * The cast requires entity to be a WebSeriesEntity; any other subtype throws
     * ClassCastException.
     */
    public void setFooterData(Activity activity, Entity entity, TrendingFragmentAdapter adapter, String feedName,Integer indexNo) {
        this.activity = activity;
        this.feedName = feedName;
        this.adapter = adapter;
        this.indexNo = indexNo;
        this.webSeriesEntity = (WebSeriesEntity) entity;
        setData(activity, entity, adapter, feedName);
        upperIconManager.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        bottomIconManager.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        actionShare.setOnClickListener(this);
    }

    @Override
    public void setDataOnLikeActionSucess(Activity activity, JSONObject jsonObject, Entity feed) {
        // The reply updates the entity passed in, but the redraw below uses the field, so the two
        // must be the same object for the new counts to show.
        WebSeriesEntity webSeriesEntity = (WebSeriesEntity) feed;
        try {
            // The flag is read before the reply overwrites it, so 0 means this reply answers a
            // like and the like event is sent; an unlike sends none.
            if(webSeriesEntity.getIsLiked() == 0)
                tracker.sendWebseriesLike(webSeriesEntity.getEntityId(),webSeriesEntity.getCategory(),webSeriesEntity,feedName);

            // Counts and the new flag come from the reply's "entity" object; a missing key throws
            // and skips both the redraw and the base callback.
            JSONObject entityobj = jsonObject.getJSONObject("entity");
            webSeriesEntity.setLikeCount(entityobj.getInt("likes_count"));
            webSeriesEntity.setFormattedLikeCount(entityobj.getString("formatted_likes_count"));
            webSeriesEntity.setIsLiked(entityobj.getInt("is_liked"));
            setData(this.activity, this.webSeriesEntity, adapter, feedName);
            super.setDataOnLikeActionSucess(this.activity, jsonObject, webSeriesEntity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setSaveButtonAction(Activity activity, final RecyclerView.Adapter adapter) {

        // A null flag counts as unsaved; only the value 1 shows the filled icon.
        if (webSeriesEntity.getIsSaved() != null && webSeriesEntity.getIsSaved() == 1) {
            FlatButtonIconSetter.setIcon(activity, R.drawable.ic_save_filled_action, actionSave);
        } else {
            FlatButtonIconSetter.setIcon(activity, R.drawable.ic_save_action_black, actionSave);
        }
        actionSave.setOnClickListener(this);
    }

    @Override
    public void setDataOnSaveActionSucess(Activity activity, Entity feed) {

        // The check uses the value from before the flip below, so the event fires only on a save,
        // not an unsave.
        if(webSeriesEntity.getIsSaved() == null || webSeriesEntity.getIsSaved() == 0)
            tracker.sendVideoWebseries(webSeriesEntity.getEntityId(),webSeriesEntity.getCategory(),webSeriesEntity,feedName);

        // Flips the flag, 0 or null to 1 and any other value to 0, then redraws the icon from the new
        // value.
        webSeriesEntity.setIsSaved((webSeriesEntity.getIsSaved() == null || webSeriesEntity.getIsSaved() == 0) ? 1 : 0);
        // The icon is redrawn from the flipped flag before the base class is told of success.
        setSaveButtonAction(this.activity, adapter);
        super.setDataOnSaveActionSucess(this.activity, webSeriesEntity);
    }

    @Override
    public void shareAction(Activity activity) {
        // The base share runs first, then the Branch link is built.
        super.shareAction(this.activity);
        shareYoutubeVideoCard();
    }

    @Override
    public String setSaveUrl() {
        // The save event is sent when the URL is requested, before the result of the request is
        // known.
        if(webSeriesEntity.getIsSaved() == null || webSeriesEntity.getIsSaved() == 0)
            tracker.sendSaveWebseries(webSeriesEntity.getAuthorName(),webSeriesEntity.getEntityId());

        // Null or 0 selects save and any other value selects unsave: for example, flag 1 with
        // entity id 7 gives a path ending in /7/unsave.
        String save_url = (webSeriesEntity.getIsSaved() == null || webSeriesEntity.getIsSaved() == 0) ? "https://api.feedsapp.example/api/v6/youtube_videos/" + webSeriesEntity.getEntityId() + "/save"
                : "https://api.feedsapp.example/api/v6/youtube_videos/" + webSeriesEntity.getEntityId() + "/unsave";
        return save_url;
    }

    @Override
    public String setLikeUrl() {
        String like_url;
        // 0 selects the like endpoint and sends the like event; any other value selects unlike.
        if(webSeriesEntity.getIsLiked() == 0)
            tracker.sendLikeWebseries(webSeriesEntity.getAuthorName(),webSeriesEntity.getEntityId());

        like_url = webSeriesEntity.getIsLiked() == 0 ? "https://api.feedsapp.example/api/v6/youtube_videos/" + webSeriesEntity.getEntityId() + "/like"
                : "https://api.feedsapp.example/api/v6/youtube_videos/" + webSeriesEntity.getEntityId() + "/unlike";
        return like_url;

    }

    @Override
    public void setUpLikeCount() {
        // The views counter shows only when both the formatted text and a count above 0 are
        // present: for example, count 1200 with text "1.2K" shows "1.2K views". Otherwise it is
        // cleared and set to GONE so it takes no space.
        if(webSeriesEntity.getFormattedViewCount() != null && webSeriesEntity.getViewCount() != null && webSeriesEntity.getViewCount() > 0){
            counterCenter.setVisibility(VISIBLE);
            counterCenter.setText(webSeriesEntity.getFormattedViewCount()+" views");
        }else {
            counterCenter.setText("");
            counterCenter.setVisibility(GONE);
        }

        // The likes counter follows the same rule on the left counter.
        if(webSeriesEntity.getFormattedLikeCount() != null && webSeriesEntity.getLikeCount() != null && webSeriesEntity.getLikeCount() > 0){
            counterLeft.setVisibility(VISIBLE);
            counterLeft.setText(webSeriesEntity.getFormattedLikeCount()+" likes");
        }else {
            counterLeft.setVisibility(GONE);
            counterLeft.setText("");
        }
    }

    private void shareYoutubeVideoCard() {

        // All three tracker calls run before the link exists, so they fire even if link creation
        // fails later.
        tracker.sendShareWebseries(webSeriesEntity.getAuthorName(),webSeriesEntity.getEntityId());

        tracker.sendWebSeriesShare(webSeriesEntity.getEntityId(),webSeriesEntity.getCategory(),webSeriesEntity,feedName);
        tracker.sendEventOnAllPlateforms("Webseries","Share","Episode "+ (indexNo + 1));

        // Appending "" turns a null title into the text "null" rather than passing null.
        BranchUniversalObject buo = new BranchUniversalObject()
                .setCanonicalIdentifier(webSeriesEntity.getRemoteEntityId())
                .setTitle(webSeriesEntity.getMainTitle()+"")
                .setContentDescription("Love, makeup, style - POPxo talks about the things YOU care about!")
                .setContentImageUrl(webSeriesEntity.getOriginalImageUrl());

        String deep_link = "https://www.feedsapp.example/playlist/" + webSeriesEntity.getPlayListId();
        // For example, playlist 5 with indexNo 2 gives a deep link ending in /playlist/5?index=2.
        buo.addContentMetadata("deep_link_url", deep_link+"?index="+indexNo);


        LinkProperties linkProperties = new LinkProperties()
                .setChannel("app")
                .setFeature("webseries-share")
                .setStage(AuthenticationManager.getUserRole(activity))
                .addTag("organic-installs");

        // The playlist id is also sent, as a string, as a link control parameter.
        linkProperties.addControlParameter("playlist_id", String.valueOf(webSeriesEntity.getPlayListId()));

        // The share sheet opens only when Branch returns a link with no error. On error its message
        // is shown to the user.
        buo.generateShortUrl(activity, linkProperties, new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String s, BranchError branchError) {
                if(branchError == null){
                    ShareBuilder shareBuilder = new ShareBuilder(activity);
                    shareBuilder.setSharingText("Check this on POPxo: " + s);
                    shareBuilder.share();
                    Log.i("MyApp", "got my Branch link to share: " + s);
                }else {
                    Toast.makeText(activity, branchError.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
