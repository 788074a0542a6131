/*
 * A video footer for the detail screen. It reuses the feed footer, but the overload that takes a
 * TrendingFragmentAdapter does nothing; only the overload taking a VideoDetailAdapter binds data.
 * That overload stores the activity, feed name, adapter and video card, and lets the parent build
 * the footer. It then recolors the counters white, clears the like label, and hides the save and
 * share buttons.
 */
package com.valrara.popxo.customviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.R;
import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.YoutubeVideoCard;
import com.valrara.popxo.fragments.TrendingFragmentAdapter;
import com.valrara.popxo.user.VideoDetailAdapter;

public class YoutubeVideoDetailFooter extends YoutubeVideoFeedsFooter {
    public YoutubeVideoDetailFooter(Context context) {
        super(context);
    }

    public YoutubeVideoDetailFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Calls made with a TrendingFragmentAdapter bind nothing on this footer.
     */
    @Override
    public void setFooterData(Activity a, Entity entity, TrendingFragmentAdapter adapter, String feed_name) {

    }

    public void setFooterData(Activity a, Entity entity, VideoDetailAdapter adapter, String feed_name) {
        activity = a;
        feedName = feed_name;
        this.adapter = adapter;
        // The entity must be a YoutubeVideoCard, or the cast throws ClassCastException.
        youtubeVideoData = (YoutubeVideoCard) entity;

        super.setFooterData(a, entity, adapter, feed_name);

        // These run after the parent setup, so they override its counter colors and button
        // visibility.
        counterCenter.setTextColor(a.getResources().getColor(R.color.popxo_white));
        counterLeft.setTextColor(a.getResources().getColor(R.color.popxo_white));

        actionLike.setButtonText("");

        actionSave.setVisibility(GONE);
        actionShare.setVisibility(GONE);
    }

    @Override
    public void setSaveButtonAction(Activity a, RecyclerView.Adapter adapter) {
        // Reads the stored video card, so it depends on setFooterData having run first.
        if (youtubeVideoData.getIsSaved() == 1) {
            actionSave.setButtonImage(a.getResources().getDrawable(R.drawable.ic_save_filled_action));
            actionSave.setButtonTextColor(a.getResources().getColor(R.color.popxo_pink));
        } else {
            actionSave.setButtonImage(a.getResources().getDrawable(R.drawable.ic_save_action_black));
            actionSave.setButtonTextColor(a.getResources().getColor(R.color.popxo_38_black));
        }
        actionSave.setOnClickListener(this);
    }
}
