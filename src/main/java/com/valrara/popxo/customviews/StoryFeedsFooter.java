/*
 * A footer bar for a story card in a feed, with like, save and share actions. setData must run
 * first: it stores the activity, the story and the feed name, which every later callback reads.
 * setLikeUrl and setSaveUrl choose the endpoint from the story's current flag. The matching
 * success callbacks then flip that flag, so a flag always describes the state before the pending
 * request. Sharing first fires tracker events, then either builds a Branch short link
 * asynchronously or shares plain text straight away, depending on a stored preference.
 */
package com.valrara.popxo.customviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.Story;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.PopXoPreference;
import com.valrara.popxo.helper.ShareBuilder;
import com.valrara.popxo.tracker.CustomTracker;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import org.json.JSONObject;

public class StoryFeedsFooter extends BaseFeedsFooter {
    private final static String TAG = "StoryFeedsFooter";
    /**
     * Filled by setData and read by every action method, so the footer must be bound before any
     * click is handled.
     */
    public Story story;
    public String feedName;
    private Activity activity;

    public StoryFeedsFooter(Context context) {
        super(context);
    }

    public StoryFeedsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs only from shareAction when the Branch preference is on; the actual share happens later,
     * inside the link-creation callback.
     */
    private void branchioShare(final ShareBuilder builder) {
        CustomTracker.getInstance(activity).sendEventOnAllPlateforms("Share Story", feedName, story.getEntityId(), story.getCategory());
        BranchUniversalObject branchUniversalObject = new BranchUniversalObject()
                .setCanonicalIdentifier(story.getRemoteEntityId())
                .setTitle(story.getStoryTitle())
                .setContentDescription((" ") + story.getStoryDescription());
        // Prefers the notification image and falls back to the original image only when the
        // notification URL is null.
        if (story.getNotificationImageUrl() != null) {
            branchUniversalObject.setContentImageUrl((("") + story.getNotificationImageUrl()));
        } else {
            branchUniversalObject.setContentImageUrl((("") + story.getOriginalImageUrl()));
        }
        branchUniversalObject.addContentMetadata("deep_link_url", story.getStoryTextUrl());
        branchUniversalObject.registerView();

        // The stage carries the current user role, and the desktop URL sends non-app clicks to the
        // story's web page.
        final LinkProperties linkProperties = new LinkProperties()
                .setChannel("app")
                .setFeature("story-share")
                .setStage(AuthenticationManager.getUserRole(activity))
                .addTag("organic-installs")
                .addControlParameter("$desktop_url", story.getStoryTextUrl());

        // If link creation fails, nothing is shared and its message is shown; there is no fallback to
        // the plain-text share.
        branchUniversalObject.generateShortUrl(activity, linkProperties,
                new Branch.BranchLinkCreateListener() {
                    @Override
                    public void onLinkCreate(String url, BranchError error) {
                        if (error == null) {
                            // The shared text is the localized prompt followed by a space and the
                            // short link.
                            builder.setSharingText(activity.getResources().getString(R.string.checkout_story_share) + " " + url);
                            builder.share();
                            Log.i("MyApp", "got my Branch link to share: " + url);
                        } else {
                            Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void setData(Activity a, Entity entity, RecyclerView.Adapter adapter, String feedName) {
        // Assigned before super.setData, so any override here that reads story or activity during
        // that call already has them.
        activity = a;
        story = (Story) entity;
        this.feedName = feedName;
        super.setData(a, entity, adapter, feedName);

        // These run after super.setData, so they override whatever gravity and counter visibility
        // the base class set.
        upperIconManager.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        bottomIconManager.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        counterCenter.setVisibility(GONE);
        counterRight.setVisibility(GONE);
        actionShare.setOnClickListener(this);
    }

    @Override
    public void setDataOnLikeActionSucess(Activity a, JSONObject response, Entity updatedEntity) {
        // This local story is the updated entity passed in, and it shadows the field.
        Story story = (Story) updatedEntity;
        // isLiked still holds the pre-request value, so 0 means the request just liked the story.
        // For example, isLiked 0 with 5 likes becomes isLiked 1 with 6 likes; isLiked 1 with 6
        // likes becomes 0 with 5.
        if (story.getIsLiked() == 0) {
            // Integer.parseInt requires a numeric entity id; any other value throws
            // NumberFormatException.
            tracker.sendStoryLike(Integer.parseInt(story.getEntityId()), story.getCategory(), story.getAuthorName(), story, feedName);
            story.setLikeCount(story.getLikeCount() + 1);
        } else story.setLikeCount(story.getLikeCount() - 1);

        story.setIsLiked(story.getIsLiked() == 0 ? 1 : 0);

        // Passes the stored activity rather than the argument a.
        super.setDataOnLikeActionSucess(activity, response, story);
    }


    @Override
    public void setDataOnSaveActionSucess(Activity a, Entity updatedEntity) {

        // Unlike the like callback, this reads the bound story field rather than updatedEntity.
        // Tracking fires only when the story is going from unsaved to saved.
        if (story.getIsSaved() == 0) {
            tracker.sendStorySaved(Integer.parseInt(story.getEntityId()), story.getCategory(), story.getAuthorName(), story, feedName);
        }

        //invert value of isSaved : 0 => 1 ; 1 => 0
        story.setIsSaved(story.getIsSaved() == 0 ? 1 : 0);

        super.setDataOnSaveActionSucess(activity, story);
    }


    @Override
    public String setLikeUrl() {

        // Called to build the request URL before the like call is sent. Tracking fires only for a
        // like, and the flag is not changed here but in setDataOnLikeActionSucess.
        if (story.getIsLiked() == 0) {
            tracker.sendEventOnAllPlateforms("Interaction", "Like", "Story");
            tracker.sendLikeStory(story.getAuthorName(), story.getRemoteEntityId());
        }

        // Uses the remote entity id; for example, remote id 42 with isLiked 0 gives
        // .../wordpress_posts/42/like. The save URLs use the local entity id instead.
        return (story.getIsLiked() == 0) ?
                ("https://api.storyapp.example/api/v6/wordpress_posts/" + story.getRemoteEntityId() + "/like") :
                ("https://api.storyapp.example/api/v6/wordpress_posts/" + story.getRemoteEntityId() + "/unlike");
    }

    @Override
    public void setSaveButtonAction(Activity a, RecyclerView.Adapter adapter) {

        // A null isSaved falls into the else branch and shows the unsaved icon and color.
        if (story.getIsSaved() != null && story.getIsSaved() == 1) {
            actionSave.setButtonImage(a.getResources().getDrawable(R.drawable.ic_save_filled_action));
            actionSave.setButtonTextColor(a.getResources().getColor(R.color.popxo_pink));
        } else {
            actionSave.setButtonImage(a.getResources().getDrawable(R.drawable.ic_save_action_black));
            actionSave.setButtonTextColor(a.getResources().getColor(R.color.popxo_38_black));
        }
        actionSave.setOnClickListener(this);
    }

    @Override
    public String setSaveUrl() {

        // A null isSaved is treated as not saved, as in setSaveButtonAction.
        if (story.getIsSaved() == null) story.setIsSaved(0);
        if (story.getIsSaved() == 0) {
            tracker.sendEventOnAllPlateforms("Interaction", "Save", "Story");
            tracker.sendSaveStory(story.getAuthorName(), story.getRemoteEntityId());
        }
        // For example, entity id 7 with isSaved 0 gives .../wordpress_posts/7/save, and with
        // isSaved 1 it gives .../7/unsave.
        return (story.getIsSaved() == 0) ?
                ("https://api.storyapp.example/api/v6/wordpress_posts/" + story.getEntityId() + "/save") :
                ("https://api.storyapp.example/api/v6/wordpress_posts/" + story.getEntityId() + "/unsave");
    }

    @Override
    public void shareAction(Activity a) {
        // Uses the activity stored by setData rather than the argument.
        super.shareAction(activity);
        tracker.sendEventOnAllPlateforms("Interaction", "Share", "Story");
        tracker.sendShareStory(story.getAuthorName(), story.getRemoteEntityId());
        tracker.sendShareStoryFab("http://m.storyapp.example/image/" + story.getEntityId());
        // The screen label sent here is always the literal "Story detail", whatever feedName
        // holds.
        tracker.sendStoryShared(Integer.parseInt(story.getEntityId()), story.getCategory(), story.getAuthorName(), story, "Story detail");
        final ShareBuilder builder = new ShareBuilder(activity);
        // Defaults to true, so the Branch path runs unless the preference has been stored as
        // false.
        boolean isBranchActived = PopXoPreference.getBoolean(activity, "share_with_branch", true);
        if (isBranchActived) {
            branchioShare(builder);
        } else {
            // The plain-text path formats the title and story URL into the localized template and
            // shares synchronously.
            builder.setSharingText(String.format(getResources().getString(R.string.share_story_text), story.getStoryTitle(), story.getStoryTextUrl()));
            builder.share();
        }
    }

}
