/*
 * Turns a community question into a feed-card footer with an answer-count label, an action button
 * and like, save and share handling. setData must run first, because it stores the question,
 * activity and feed name that every later callback reads instead of its own parameters. Like and
 * save work in two steps. setLikeUrl or setSaveUrl picks the endpoint from the current flag. The
 * matching success callback then flips that flag and adjusts counts before handing back to
 * BaseFeedsFooter. Sharing builds a Branch short link asynchronously and opens the share sheet
 * once the link arrives.
 */
package com.valrara.popxo.customviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.R;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.community.AnswerActivity;
import com.valrara.popxo.community.CommentDetailActivity;
import com.valrara.popxo.community.QuestionDetailActivity;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.community.CommunityQuestion;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.ShareBuilder;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import org.json.JSONObject;

public class QuestionFeedsFooter extends BaseFeedsFooter {

    private static final String TAG = "QuestionFeedsFooter";
    private Activity activity;
    private CommunityQuestion question;
    private String feedName;

    public QuestionFeedsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionFeedsFooter(Context context) {
        super(context);
    }

    @Override
    public void setData(Activity activity, final Entity communityItem, RecyclerView.Adapter adapter, String feedName) {
        super.setData(activity, communityItem, adapter, feedName);
        this.activity = activity;
        // Throws ClassCastException if the entity is not a CommunityQuestion. The cast result is
        // kept in a field that all later callbacks use.
        question = (CommunityQuestion) communityItem;
        this.feedName = feedName;
        // Builds the label from the answer count, for example 5 answers gives "5 " followed by the
        // localized "answers" string.
        String counter = new StringBuilder("").append(question.getNumberOfAnswers())
                .append(" ").append(activity.getResources().getString(R.string.answers)).toString();
        counterRightActionBtn.setVisibility(VISIBLE);
        counterRightActionBtn.setTextColor(activity.getResources().getColor(R.color.popxo_pink));
        counterRightActionBtn.setBackground(activity.getResources().getDrawable(R.drawable.circular_flat_outerline_pink_5));

        counterRight.setVisibility(GONE);
        counterCenter.setVisibility(VISIBLE);
        counterCenter.setText(counter);
        actionShare.setOnClickListener(this);

        // On the comment detail screen the button becomes "view all" and does not open the answer
        // screen. The early return keeps the answer listener below from replacing this one.
        if (activity instanceof CommentDetailActivity) {
            counterRightActionBtn.setButtonText(activity.getResources().getString(R.string.view_all));
            counterRightActionBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the comment screen was opened from the question detail screen, finishing
                    // it returns to that screen instead of stacking a second copy. Otherwise the
                    // question detail screen is opened by id and this screen is closed.
                    if (((CommentDetailActivity) activity).isFromQuestionDetailScreen) {
                        activity.finish();
                    } else {
                        Intent questionDetailIntent = new Intent(activity, QuestionDetailActivity.class);
                        questionDetailIntent.putExtra("question_id", question.getPopXoCommunityItemId());
                        activity.startActivity(questionDetailIntent);
                        activity.finish();
                    }
                }
            });
            return;
        }
        counterRightActionBtn.setButtonText(activity.getResources().getString(R.string.answer));
        counterRightActionBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent answerIntent = new Intent(activity, AnswerActivity.class);
                // The whole question goes in as the "question" extra and its author id as
                // "asker_id". Request code 10 lets the activity pick out the answer result in
                // onActivityResult.
                answerIntent.putExtra("question", question);
                answerIntent.putExtra("asker_id", question.getUserId());
                // "open_qda" is set to 1 only when the current screen is not already the question
                // detail screen.
                if (!(activity instanceof QuestionDetailActivity)) {
                    answerIntent.putExtra("open_qda", 1);
                }
                activity.startActivityForResult(answerIntent, 10);
            }
        });
    }

    @Override
    public void setDataOnLikeActionSucess(Activity activity, JSONObject response, Entity entity) {
        // The tracking event fires only when the question goes from not liked (0) to liked. The
        // count moves by one in the direction of the toggle, for example 7 becomes 8 on like and 7
        // becomes 6 on unlike.
        CommunityQuestion question = (CommunityQuestion) entity;
        if (question.getIsLiked() == 0) {
            // Integer.parseInt requires the item id to be a numeric string; any other id throws
            // NumberFormatException before the count changes.
            tracker.sendLikeQuestion(Integer.parseInt(question.getPopXoCommunityItemId()), question.getCategory(), question.getUserId(), question.isAnonymous(), question, feedName);
            question.setLikeCount(question.getLikeCount() + 1);
        } else {
            question.setLikeCount(question.getLikeCount() - 1);
        }
        question.setIsLiked(question.getIsLiked() == 0 ? 1 : 0);
        // Passes the stored activity, not the parameter, to the base handler.
        super.setDataOnLikeActionSucess(this.activity, response, question);
    }
    @Override
    public void setDataOnSaveActionSucess(Activity activity, Entity entity) {
        // Acts on the question stored by setData and ignores the entity argument. The save event
        // is tracked only when the question goes from unsaved to saved.
        if (question.getIsSaved() == 0) {
            tracker.sendSaveQuestion(question.getPopXoCommunityItemId(), question.getCategory(), question, feedName);
        }
        question.setIsSaved(question.getIsSaved() == 0 ? 1 : 0);
        super.setDataOnSaveActionSucess(this.activity, question);
    }

    @Override
    public String setLikeUrl() {
        // Reads the current flag without changing it. A value of 0 gives the like endpoint, for
        // example id 42 gives a URL ending in /question/42/like. Any other value gives the /unlike
        // endpoint. Analytics are sent only on the like path.
        if (question.getIsLiked() == 0) {
            tracker.sendEventOnAllPlateforms("Interaction", "Like", "Question");
            tracker.sendLikeQuestionGA(question.getUserId(), question.getPopXoCommunityItemId());
        }
        String likeUrl = question.getIsLiked() == 0 ? new StringBuilder("https://api.feeds.example/api/v6/question/").append
                (question.getPopXoCommunityItemId()).append("/like").toString() : new StringBuilder("https://api.feeds.example/api/v6/question/").append
                (question.getPopXoCommunityItemId()).append("/unlike").toString();
        return likeUrl;
    }

    @Override
    public String setSaveUrl() {
        // Same rule as setLikeUrl: a saved flag of 0 gives the /save path and sends analytics. Any
        // other value gives /unsave.
        if (question.getIsSaved() == 0) {
            tracker.sendEventOnAllPlateforms("Interaction", "Save", "Question");
            tracker.sendSaveQuestionGA(question.getUserId(), question.getPopXoCommunityItemId());
        }
        String saveUrl = question.getIsSaved() == 0 ? new StringBuilder("https://api.feeds.example/api/v6/question/").append
                (question.getPopXoCommunityItemId()).append("/save").toString() : new StringBuilder("https://api.feeds.example/api/v6/question/").append
                (question.getPopXoCommunityItemId()).append("/unsave").toString();
        return saveUrl;
    }

    @Override
    public void shareAction(Activity activity) {
        super.shareAction(this.activity);
        tracker.sendEventOnAllPlateforms("Interaction", "Share", "Question");
        tracker.sendShareQuestion(question.getUserId(), question.getPopXoCommunityItemId());
        // Integer.valueOf needs a numeric item id, or NumberFormatException stops the share before
        // the link is built.
        tracker.sendShareQuestion(Integer.valueOf(question.getPopXoCommunityItemId()), question.getCategory(), question.getUserId(), question.isAnonymous(), question, feedName);
        BranchUniversalObject buo = new BranchUniversalObject()
                .setCanonicalIdentifier(question.getRemoteEntityId())

                .setTitle("A question about " + question.getCategory())

                .setContentImageUrl("http://cdn.feeds.example/app_photos/images/4369/original/A.png?1472817551")

                .setContentDescription(question.getItemMainText());
        // The deep link points at the web page for this question id, so opening the Branch link
        // can lead back to it.
        buo.addContentMetadata("deep_link_url", "https://www.feeds.example/question/" + question.getPopXoCommunityItemId());

        LinkProperties lp = new LinkProperties()
                .setChannel("app")

                .setFeature("question-share")

                .setStage(AuthenticationManager.getUserRole(this.activity))

                .addTag("organic-installs");

        // Link creation is asynchronous. The share sheet opens only when Branch returns no error;
        // on an error its message is shown.
        buo.generateShortUrl(this.activity, lp, new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, BranchError error) {
                if (error == null) {
                    ShareBuilder shareBuilder = new ShareBuilder(QuestionFeedsFooter.this.activity);
                    // The shared text is the localized share prompt, a space, then the generated
                    // short URL.
                    shareBuilder.setSharingText(QuestionFeedsFooter.this.activity.getResources().getString(R.string.checkout_question_share) + " " + url);
                    shareBuilder.share();
                    Log.i("MyApp", "got my Branch link to share: " + url);
                } else {
                    Toast.makeText(QuestionFeedsFooter.this.activity, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
