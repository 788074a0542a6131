/*
 * Makes the story footer for the detail screen. It keeps the story-feed behaviour but styles the
 * like and save buttons with the detail-screen icons and colours. setData stores the activity, the
 * story and the feed name before delegating. The success callbacks then use those stored values
 * instead of their arguments, so setData has to come first.
 */
package com.valrara.popxo.customviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.R;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.Story;

import org.json.JSONObject;

public class StoryDetailFooter extends StoryFeedsFooter {
    private Activity activity;

    public StoryDetailFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StoryDetailFooter(Context context) {
        super(context);
    }

    @Override
    public void setData(Activity activity, Entity communityItem, RecyclerView.Adapter adapter, String feedName) {
        // Throws ClassCastException if the entity is not a Story.
        this.story = (Story)communityItem;
        this.activity = activity;
        this.feedName = feedName;
        // The fields above are set first, so they are already in place when the inherited setData
        // runs.
        super.setData(activity, communityItem, adapter, feedName);
    }

    @Override
    public void setDataOnLikeActionSucess(Activity activity, JSONObject response, Entity entity) {
        // The base handler runs first. The icon and colour below then follow the like flag as it
        // stands afterwards: 0 gives the outline icon in 38% black, any other value the filled
        // icon in pink. The count is refreshed last.
        super.setDataOnLikeActionSucess(this.activity, response, entity);
        if (story.getIsLiked() == 0) {
            actionLike.setButtonDrawable(this.activity.getResources().getDrawable(R.drawable.ic_like_action));
            actionLike.setTextColor(this.activity.getResources().getColor(R.color.popxo_38_black));
        } else {
            actionLike.setButtonDrawable(this.activity.getResources().getDrawable(R.drawable.ic_like_filled_action));
            actionLike.setTextColor(this.activity.getResources().getColor(R.color.popxo_pink));
        }
        setUpLikeCount();
    }

    @Override
    public void setDataOnSaveActionSucess(Activity activity, Entity entity) {
        // Passes the stored story and activity, ignoring both arguments.
        super.setDataOnSaveActionSucess(this.activity, story);
    }

    @Override
    public void setSaveButtonAction(final Activity activity, RecyclerView.Adapter adapter) {
        // Only a saved flag of exactly 1 gives the filled pink icon; any other value shows the
        // black outline. Clicks go to this view's own onClick.
        if (story.getIsSaved() == 1) {
            actionSave.setButtonDrawable(activity.getResources().getDrawable(R.drawable.ic_save_filled_action));

            actionSave.setTextColor(activity.getResources().getColor(R.color.popxo_pink));
        } else {
            actionSave.setButtonDrawable(activity.getResources().getDrawable(R.drawable.ic_save_action_black));
            actionSave.setTextColor(activity.getResources().getColor(R.color.popxo_38_black));
        }
        actionSave.setOnClickListener(this);
    }
}
