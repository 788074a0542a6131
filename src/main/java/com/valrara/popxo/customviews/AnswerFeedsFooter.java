/*
 * Turns the shared feed footer into an answer footer. It hides save and share, makes the right
 * counter button a "Comment" button, and shows the comment count in the center counter. Like
 * handling follows the base footer's flow. setLikeUrl picks like or unlike from the answer's
 * state, and setDataOnLikeActionSucess toggles the state and count before handing the result to
 * the base footer.
 */
package com.valrara.popxo.customviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.community.CommentActivity;
import com.valrara.popxo.community.CommentDetailActivity;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.community.CommunityAnswer;

import org.json.JSONObject;

public class AnswerFeedsFooter extends BaseFeedsFooter {
    private CommunityAnswer answer;
    private Activity activity;
    private String feedName;

    public AnswerFeedsFooter(Context context) {
        super(context);
    }

    public AnswerFeedsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setView(Context context) {
        super.setView(context);
    }

    @Override
    public void setData(final Activity activity, Entity entity, RecyclerView.Adapter adapter, String feedName) {
        // The base binding must run first so the visibility changes below override what it set.
        super.setData(activity, entity,adapter, feedName);
        this.activity = activity;
        answer = (CommunityAnswer) entity;
        this.feedName = feedName;


        actionSave.setVisibility(GONE);
        actionShare.setVisibility(GONE);

        // The right counter button is reused as the comment action and forced visible.
        counterRightActionBtn.setButtonText("Comment");
        counterRightActionBtn.setVisibility(VISIBLE);
        counterRightActionBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                tracker.sendCommentClickedInline();

                // Inside CommentDetailActivity, CommentActivity is opened with only the answer.
                // Elsewhere, CommentDetailActivity is opened with open_comment_screen 1, the
                // answer and its id.
                if(activity instanceof CommentDetailActivity){
                    Intent commentIntent = new Intent(activity, CommentActivity.class);
                    commentIntent.putExtra("answer", answer);
                    activity.startActivity(commentIntent);

                }else{
                Intent commentIntent = new Intent(activity, CommentDetailActivity.class);
                commentIntent.putExtra("open_comment_screen", 1);
                commentIntent.putExtra("answer", answer);
                commentIntent.putExtra("answer_id", answer.getEntityId());

                activity.startActivity(commentIntent);

                }
            }
        });

        // 1 shows "1 comment" and 4 shows "4 comments". Zero or less clears and hides the counter.
        if (answer.getNumberOfAnswers() > 0) {
                counterCenter.setVisibility(VISIBLE);

            if (answer.getNumberOfAnswers() == 1)
                counterCenter.setText(answer.getNumberOfAnswers() + " comment");
            else
                counterCenter.setText(answer.getNumberOfAnswers() + " comments");
        } else {
            counterCenter.setText("");
            counterCenter.setVisibility(GONE);
        }
    }

    @Override
    public void setDataOnLikeActionSucess(Activity activity, JSONObject response, Entity entity) {
        // Works on the entity passed in, not the stored field. isLiked still holds the state from
        // before the request, so 0 means a like just succeeded: for example, count 2 becomes 3 and
        // isLiked becomes 1.
        CommunityAnswer answer = (CommunityAnswer) entity;
        if (answer.getIsLiked() == 0) {
            tracker.sendLikeAnswer(answer.getPopXoCommunityItemId(), Integer.parseInt(answer.getEntityId()), answer.getCategory(), answer.getUserId(), answer.isAnonymous(), answer,feedName);
            answer.setLikeCount(answer.getLikeCount()+1);
        } else {
            answer.setLikeCount(answer.getLikeCount()-1);
        }
        // The flip comes after the count change, which reads the old state.
        answer.setIsLiked(answer.getIsLiked() == 0 ? 1 : 0);


        // Updating the displayed like state is left to the base footer.
        super.setDataOnLikeActionSucess(activity, response, answer);
    }

    @Override
    public String setLikeUrl() {
        // Tracks the click, then picks the like path when isLiked is 0 and the unlike path
        // otherwise.
        tracker.sendLikeAnswerClickedInline();
        return answer.getIsLiked() == 0 ?
                "https://api.app.example/api/v6/answer/" + answer.getEntityId() + "/like"
                : "https://api.app.example/api/v6/answer/" + answer.getEntityId() + "/unlike";
    }

}
