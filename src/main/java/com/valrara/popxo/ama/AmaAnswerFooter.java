/*
 * Renders the action bar under an AMA answer: it inflates the footer layout, then binds one
 * AmaAnswerEntity, showing like and comment counts, a Like/Liked label and listeners that open
 * comment screens. The answer, activity and feed name kept by setData are read later by the like
 * flow. There, setLikeUrl picks the like or unlike endpoint from the current state, and
 * setDataOnLikeActionSucess flips that state and the count.
 */
package com.valrara.popxo.ama;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.R;
import com.valrara.popxo.customviews.BaseFeedsFooter;
import com.valrara.popxo.customviews.FlatButton;
import com.valrara.popxo.customviews.TypefacedTextView;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.community.AmaAnswerEntity;

import org.json.JSONObject;

public class AmaAnswerFooter extends BaseFeedsFooter {
    /**
     * Entity from the last setData call; the like URL and the like-success handler both read and
     * change it, so setData must run before either of them.
     */
    private AmaAnswerEntity answer;
    /**
     * Kept so the like-success handler passes the activity from binding time to the superclass
     * rather than the one it receives.
     */
    private Activity activity;
    private FlatButton likeAction;
    private FlatButton commentAction;
    private TypefacedTextView likeCount;
    private TypefacedTextView commentCount;
    /**
     * Feed name sent to the tracker when an answer becomes liked.
     */
    private String feedName;

    public AmaAnswerFooter(Context context) {
        super(context);
    }

    public AmaAnswerFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setView(Context context) {
        // Inflates into this view itself, then caches the four child views that setData fills in.
        LayoutInflater.from(context).inflate(R.layout.answer_detail_footer, this);
        likeAction = (FlatButton) findViewById(R.id.like_answer_action);
        commentAction = (FlatButton) findViewById(R.id.comment_on_answer_action);
        likeCount = (TypefacedTextView) findViewById(R.id.like_answer_count);
        commentCount = (TypefacedTextView) findViewById(R.id.comment_on_answer_count);
    }

    @Override
    public void setData(final Activity activity, Entity entity, final RecyclerView.Adapter adapter, String feedName){
        this.activity = activity;
        // Casts without a check, so the entity must be an AmaAnswerEntity.
        this.answer = (AmaAnswerEntity) entity;
        this.feedName = feedName;

        likeAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                likeAction(activity, adapter, likeAction);
            }
        });

        // Ended answers hide the button that opens the comment composer; the comment count link
        // stays usable.
        if(answer.isEnded()){
            commentAction.setVisibility(GONE);
        } else {
            commentAction.setVisibility(VISIBLE);
        }

        commentAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, AskAmaCommentActivity.class);
                // This button sends open_comment_screen as 1, while the count link below sends 0
                // to a different activity.
                intent.putExtra("open_comment_screen", 1);
                intent.putExtra("ama_id", answer.getPopXoCommunityItemId());
                activity.startActivity(intent);
            }
        });

        // Counts above zero get singular or plural wording, e.g. 1 gives "1 like" and 3 gives "3
        // likes"; zero clears and hides the label; a null or negative count leaves the label as it
        // was.
        if(likeCount != null && entity.getLikeCount() != null && entity.getLikeCount() > 0){
            likeCount.setVisibility(VISIBLE);
            if(entity.getLikeCount() == 1){
                likeCount.setText(new StringBuilder("").append(entity.getLikeCount()).append(" like").toString());
            } else{
                likeCount.setText(new StringBuilder("").append(entity.getLikeCount()).append(" likes").toString());
            }
        } else if(likeCount != null && entity.getLikeCount() != null && entity.getLikeCount() == 0){
            likeCount.setText("");
            likeCount.setVisibility(View.GONE);
        }

        // The comment count comes from getNumberOfAnswers: 1 gives "1 comment" and 4 gives "4
        // comments". Zero clears the text but keeps the view visible, and null or negative leaves
        // it untouched.
        if(answer.getNumberOfAnswers() != null && answer.getNumberOfAnswers() == 1){
            commentCount.setText(new StringBuilder("").append(answer.getNumberOfAnswers()).append(" comment").toString());
        } else if(answer.getNumberOfAnswers() != null && answer.getNumberOfAnswers() > 1){
            commentCount.setText(new StringBuilder("").append(answer.getNumberOfAnswers()).append(" comments").toString());
        } else if(answer.getNumberOfAnswers() != null && answer.getNumberOfAnswers() == 0){
            commentCount.setText("");
        }

        // Any nonzero isLiked value counts as liked.
        if (answer.getIsLiked() == 0) {
            likeAction.setButtonText("Like");
        } else {
            likeAction.setButtonText("Liked");
        }

        commentCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, AmaCommentDetailActivity.class);
                intent.putExtra("ama_id", answer.getPopXoCommunityItemId());
                // The ended flag is sent as 1 or 0 rather than as a boolean.
                intent.putExtra("isended", answer.isEnded() ? 1:0);
                intent.putExtra("open_comment_screen", 0);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public void setDataOnLikeActionSucess(Activity activity, JSONObject response, Entity entity) {
        // Runs after a successful toggle, and the state before the flip decides the direction:
        // liking adds one to the count and sends a tracker event, while unliking subtracts one and
        // sends no event.
        if(answer.getIsLiked() == 0) {
            tracker.sendAmaCleverTap("Like AMA Question", null, answer.getEntityId(), feedName);
            answer.setLikeCount(answer.getLikeCount() + 1);
        } else{
            answer.setLikeCount(answer.getLikeCount() - 1);
        }

        // Flips 0 to 1 and any other value to 0; the label is then redrawn from the new state.
        answer.setIsLiked(answer.getIsLiked() == 0 ? 1 : 0);

        if (answer.getIsLiked() == 0) {
            likeAction.setButtonText("Like");
        } else {
            likeAction.setButtonText("Liked");
        }
        // Passes the stored activity and the updated answer, not the arguments this method
        // received.
        super.setDataOnLikeActionSucess(this.activity, response, answer);
    }

    @Override
    public String setLikeUrl() {
        // Picks the endpoint from the state before the toggle, e.g. isLiked 0 for entity 42 yields
        // .../ama_answers/42/like. Because setDataOnLikeActionSucess flips the state, the URL must
        // be built before that handler runs.
        return this.answer.getIsLiked() == 0 ?
                (new StringBuilder("https://api.app.example/api/v6/ama_answers/").append(answer.getEntityId()).append("/like").toString()) :
                (new StringBuilder("https://api.app.example/api/v6/ama_answers/").append(answer.getEntityId()).append("/unlike").toString());
    }

}
