/*
 * Draws the like and comment bar under an answer on a detail screen. setView inflates the layout
 * and looks up two buttons and two count labels; setData then uses them to attach click handlers
 * and fill in the counts, so setView must run first. When the like button is tapped, setLikeUrl
 * picks the like or unlike endpoint from the answer's current state. setDataOnLikeActionSucess
 * then flips that state and the count, and hands off to the base footer. The answer, activity and
 * feed name saved by setData are read later by those callbacks.
 */
package com.valrara.popxo.customviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.R;
import com.valrara.popxo.community.CommentActivity;
import com.valrara.popxo.community.CommentDetailActivity;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.community.CommunityAnswer;

import org.json.JSONObject;

public class AnswerDetailFooter extends BaseFeedsFooter {

    private TypefacedTextView likeCount;
    private TypefacedTextView commentCount;
    private FlatButton likeAction;
    private FlatButton commentAction;


    /**
     * Replaced on every setData call, so the listeners and like callbacks always act on the most
     * recently bound answer.
     */
    private CommunityAnswer answer;
    private Activity activity;
    private String feedName;

    public AnswerDetailFooter(Context context) {
        super(context);
    }

    public AnswerDetailFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.answer_detail_footer, this);

        likeAction = (FlatButton) findViewById(R.id.like_answer_action);
        commentAction = (FlatButton) findViewById(R.id.comment_on_answer_action);
        likeCount = (TypefacedTextView) findViewById(R.id.like_answer_count);
        commentCount = (TypefacedTextView) findViewById(R.id.comment_on_answer_count);


    }

    @Override
    public void setData(final Activity activity, Entity entity, final RecyclerView.Adapter adapter, String feedName) {
        // The cast requires the entity to be a CommunityAnswer; any other type throws
        // ClassCastException.
        answer = (CommunityAnswer)entity;
        this.activity = activity;
        this.feedName = feedName;

        // Listeners are set again on each bind, replacing the ones from an earlier bind of this
        // view.
        likeAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likeAction(activity,adapter, likeAction);
            }
        });

        commentAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.sendCommentClickedInline();
                // If the screen is already a CommentDetailActivity, only the answer is passed to
                // CommentActivity. From anywhere else, CommentDetailActivity is opened with
                // open_comment_screen 1, isqdscreen true, the answer and its id.
                if(activity instanceof CommentDetailActivity){
                    Intent commentIntent = new Intent(activity, CommentActivity.class);
                    commentIntent.putExtra("answer", answer);
                   activity.startActivity(commentIntent);

                }else{
                Intent commentIntent = new Intent(activity, CommentDetailActivity.class);
                commentIntent.putExtra("open_comment_screen", 1);
                commentIntent.putExtra("isqdscreen", true);
                commentIntent.putExtra("answer", answer);
                commentIntent.putExtra("answer_id", answer.getEntityId());
                activity.startActivity(commentIntent);
                }

            }
        });


        // A count of 1 shows "1 like" and 7 shows "7 likes". Zero clears and hides the label. A
        // null or negative count leaves the label as an earlier bind left it.
        if (likeCount != null && entity.getLikeCount() != null && entity.getLikeCount() > 0) {
            likeCount.setVisibility(VISIBLE);

            if(entity.getLikeCount() == 1)
                likeCount.setText("" + entity.getLikeCount() + " like");
            else
                likeCount.setText("" + entity.getLikeCount() + " likes");


        } else if (likeCount != null && entity.getLikeCount() != null && entity.getLikeCount() == 0) {
            likeCount.setText("");
            likeCount.setVisibility(GONE);
        }


        // The comment count comes from getNumberOfAnswers. 1 gives "1 comment", 3 gives "3
        // comments" and 0 gives empty text. A null or negative count leaves the earlier text in
        // place.
        if (answer.getNumberOfAnswers() != null && answer.getNumberOfAnswers() == 1)
            commentCount.setText("" + answer.getNumberOfAnswers() + " comment");
        else if (answer.getNumberOfAnswers() != null && answer.getNumberOfAnswers() > 1)
            commentCount.setText("" + answer.getNumberOfAnswers() + " comments");
        else if (answer.getNumberOfAnswers() != null && answer.getNumberOfAnswers() == 0)
            commentCount.setText("");

        // An isLiked value of 0 means not liked. Any other value shows "Liked".
        if (answer.getIsLiked() == 0)
            likeAction.setButtonText("Like");
        else
            likeAction.setButtonText("Liked");

        // The listener is cleared rather than just skipped so a reused view keeps no handler from
        // an earlier bind. Outside CommentDetailActivity, tapping the count opens the detail
        // screen with open_comment_screen 0.
        if (activity instanceof CommentDetailActivity) {
            commentCount.setOnClickListener(null);

        } else {
            commentCount.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent commentIntent = new Intent(activity, CommentDetailActivity.class);
                    commentIntent.putExtra("answer_id", answer.getEntityId());
                    commentIntent.putExtra("answer", answer);
                    commentIntent.putExtra("open_comment_screen", 0);
                    commentIntent.putExtra("isqdscreen", true);
                    activity.startActivity(commentIntent);
                }
            });
        }
    }

    /**
     * Runs after the request succeeds, while isLiked still holds the state from before the
     * request. So 0 means a like was just sent. For example, count 4 with isLiked 0 is tracked,
     * becomes count 5 with isLiked 1, and the button shows "Liked".
     */
    @Override
    public void setDataOnLikeActionSucess(Activity activity, JSONObject response, Entity entity) {
        if (answer.getIsLiked() == 0) {
            // Integer.parseInt throws NumberFormatException if the entity id is not numeric.
            tracker.sendLikeAnswer(answer.getPopXoCommunityItemId(), Integer.parseInt(answer.getEntityId()), answer.getCategory(), answer.getUserId(), answer.isAnonymous(),answer,feedName);
            answer.setLikeCount(answer.getLikeCount()+1);
        } else {
            answer.setLikeCount(answer.getLikeCount()-1);
        }
        // The flip must come after the count change, because both branches above read the old
        // state.
        answer.setIsLiked(answer.getIsLiked() == 0 ? 1 : 0);


        if (answer.getIsLiked() == 0)
            likeAction.setButtonText("Like");
        else
            likeAction.setButtonText("Liked");

        // Passes the stored activity and the updated field answer, not the method's parameters.
        super.setDataOnLikeActionSucess(this.activity, response, answer);
    }

    @Override
    public String setLikeUrl() {
        // A tracking event is sent every time the URL is requested. Not liked (0) picks the like
        // path; any other value picks the unlike path.
        tracker.sendLikeAnswerClickedInline();
        return answer.getIsLiked() == 0 ?
                "https://api.app.example/api/v6/answer/" + answer.getEntityId() + "/like"
                : "https://api.app.example/api/v6/answer/" + answer.getEntityId() + "/unlike";
    }


}
