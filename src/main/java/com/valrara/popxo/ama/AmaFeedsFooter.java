/*
 * Footer bar of an AMA card, adapting the base feed footer with an "Ask Me Anything" button, a
 * question count, and like, save and share actions. setData must run first, because it stores the
 * activity, entity and feed name that the other methods read. The like and save success callbacks
 * flip the local flag, adjust the count and then pass on to the base class. The URL methods choose
 * the like or unlike and save or unsave endpoint from the current flag. Sharing builds a Branch
 * short link for the AMA and opens a share sheet with it.
 */
package com.valrara.popxo.ama;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.customviews.BaseFeedsFooter;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.community.AmaEntity;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.PopXoPreference;
import com.valrara.popxo.helper.ShareBuilder;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import org.json.JSONObject;

public class AmaFeedsFooter extends BaseFeedsFooter {

    /**
     * Set by setData and read by the save, URL and share methods; those fail if setData has not
     * yet run.
     */
    private AmaEntity amaEntity;
    private String feedName;
    /**
     * The overridden callbacks use this stored activity, not the activity argument they receive.
     */
    private Activity activity;

    public AmaFeedsFooter(Context context) {
        super(context);
    }

    public AmaFeedsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setData(final Activity activity, Entity entity, RecyclerView.Adapter adapter, String feedName) {
        super.setData(activity, entity, adapter, feedName);
        this.activity = activity;
        amaEntity = (AmaEntity) entity;
        this.feedName = feedName;
        // The button is shown here and hidden again further down when the AMA has ended.
        counterRightActionBtn.setButtonText("Ask Me Anything");
        counterRightActionBtn.setVisibility(VISIBLE);
        FlatButtonColors.setTextColor(activity, R.color.popxo_white, counterRightActionBtn);
        counterRightActionBtn.setBackground(this.activity.getResources().getDrawable(R.drawable.circular_flat_fill_pink));
        counterRight.setVisibility(GONE);
        // A null count leaves counterCenter as it was. For example, a count of 1 shows "1
        // question" and a count of 3 shows "3 questions".
        if (counterCenter != null && amaEntity.getNumberOfAnswers() != null && amaEntity.getNumberOfAnswers() > 0) {
            counterCenter.setVisibility(VISIBLE);
            if (amaEntity.getNumberOfAnswers() == 1)
                counterCenter.setText(amaEntity.getNumberOfAnswers() + " question");
            else
                counterCenter.setText(amaEntity.getNumberOfAnswers() + " questions");
        } else if (counterCenter != null && amaEntity.getNumberOfAnswers() != null && amaEntity.getNumberOfAnswers() == 0) {
            // A count of zero clears and hides the counter; a negative count matches neither
            // branch and leaves it unchanged.
            counterCenter.setText("");
            counterCenter.setVisibility(GONE);
        }
        actionShare.setOnClickListener(this);

        // This decides the button's final visibility, overriding the VISIBLE set above.
        if (amaEntity.isEnded()) {
            counterRightActionBtn.setVisibility(GONE);
        } else {
            counterRightActionBtn.setVisibility(VISIBLE);
        }

        counterRightActionBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AskMeAnythingActivity.class);
                intent.putExtra("ama_entity", amaEntity);
                // The extra is added only when the footer sits outside AmaDetailActivity.
                if (!(activity instanceof AmaDetailActivity))
                    intent.putExtra("open_ama_detail", 1);
                // The result comes back to this activity's onActivityResult with request code 10.
                activity.startActivityForResult(intent, 10);
            }
        });
    }

    @Override
    public void setDataOnLikeActionSucess(Activity activity, JSONObject jsonObject, Entity entity) {
        // The entity argument is used here, while the save callback works on the stored field.
        AmaEntity amaEntity = (AmaEntity) entity;
        // An isLiked value of 0 means the AMA was not liked before this action. For example, a
        // count of 5 becomes 6 and is tracked as a like; otherwise 5 becomes 4 with no tracking.
        if (amaEntity.getIsLiked() == 0){
            tracker.sendAmaCleverTap("Like AMA", null, amaEntity.getEntityId(), feedName);
            amaEntity.setLikeCount(amaEntity.getLikeCount() + 1);
        }
        else
            amaEntity.setLikeCount(amaEntity.getLikeCount() - 1);
        // The flag flips after the count changes, so the check above sees the state from before
        // the action.
        amaEntity.setIsLiked(amaEntity.getIsLiked() == 0 ? 1 : 0);
        // Passes the stored activity rather than the argument.
        super.setDataOnLikeActionSucess(this.activity, jsonObject, amaEntity);
    }

    @Override
    public void setDataOnSaveActionSucess(Activity activity,Entity entity) {
        // Tracking is sent only when the AMA was not yet saved, which means the action was a save.
        if (amaEntity.getIsSaved() == 0)
            tracker.sendAmaCleverTap("Save AMA", null, amaEntity.getEntityId(), feedName);
        amaEntity.setIsSaved(amaEntity.getIsSaved() == 0 ? 1 : 0);
        super.setDataOnSaveActionSucess(this.activity, amaEntity);
    }

    @Override
    public String setLikeUrl() {
        amaEntity.getIsLiked();
        String likeUrl;
        // The flags flip only in the success callbacks, so this URL reflects the state before the
        // action: not liked gives /like and liked gives /unlike.
        if (amaEntity.getIsLiked() == 0) {
            likeUrl = "https://api.feedapp.example/api/v6/ama_topics/" + amaEntity.getPopXoCommunityItemId() + "/like";
        } else {
            likeUrl = "https://api.feedapp.example/api/v6/ama_topics/" + amaEntity.getPopXoCommunityItemId() + "/unlike";
        }
        return likeUrl;
    }

    @Override
    public String setSaveUrl() {
        String saveUrl;
        // Follows the same rule as the like URL: isSaved 0 gives /save and any other value gives
        // /unsave.
        if (amaEntity.getIsSaved() == 0) {
            saveUrl = "https://api.feedapp.example/api/v6/ama_topics/" + amaEntity.getPopXoCommunityItemId() + "/save";
        } else {
            saveUrl = "https://api.feedapp.example/api/v6/ama_topics/" + amaEntity.getPopXoCommunityItemId() + "/unsave";
        }
        return saveUrl;
    }

    @Override
    public void shareAction(Activity activity) {
        // The base share action runs first with the stored activity, and the tracking and link
        // creation follow.
        super.shareAction(this.activity);
        tracker.sendAmaCleverTap("Share AMA", null, amaEntity.getEntityId(), feedName);
        BranchUniversalObject branchUniversalObject = new BranchUniversalObject()
                .setCanonicalIdentifier(amaEntity.getRemoteEntityId())
                .setTitle("Ask " + amaEntity.getPopXoCommunityItemMainUser().getName() + " Anything!")
                .setContentImageUrl("http://cdn.feedapp.example/app_photos/images/4369/original/A.png?1472817551")
                .setContentDescription(amaEntity.getItemMainText());
        // The path segment comes from the "ama_type" preference and defaults to "ama". For
        // example, with the default and entity id 42 the deep link ends in /ama/42.
        branchUniversalObject.addContentMetadata("deep_link_url", "https://www.feedapp.example/" + PopXoPreference.getString(this.activity, "ama_type", "ama") + "/" + amaEntity.getEntityId());

        // The stage carries the current user's role from AuthenticationManager.
        LinkProperties linkProperties = new LinkProperties()
                .setChannel("app")
                .setFeature("ama-share")
                .setStage(AuthenticationManager.getUserRole(this.activity))
                .addTag("organic-installs");

        // The short link is created asynchronously; the share sheet opens only when no error comes
        // back, and otherwise its message is shown.
        branchUniversalObject.generateShortUrl(this.activity, linkProperties, new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, BranchError error) {
                if (error == null) {
                    // The outer field is read when the link arrives, so the share uses whatever
                    // activity setData last stored.
                    ShareBuilder shareBuilder = new ShareBuilder(AmaFeedsFooter.this.activity);
                    shareBuilder.setSharingText(url);
                    shareBuilder.share();
                    Log.i("MyApp", "got my Branch link to share: " + url);
                } else {
                    Toast.makeText(AmaFeedsFooter.this.activity, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
