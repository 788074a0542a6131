/*
 * Adapts the story header for a video card. It reuses the story header's setup, hides the user
 * image and name views, and builds save/unsave endpoints from the video card's saved flag.
 */
package com.valrara.popxo.customviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.Story;
import com.valrara.popxo.entities.YoutubeVideoCard;

import java.util.ArrayList;

/**
 * Feeds custom header view
 */
public class YoutubeVideoFeedsHeader extends StoryFeedsHeader {
    private YoutubeVideoCard youtubeVideoData;

    public YoutubeVideoFeedsHeader(Context context) {
        super(context);
    }

    public YoutubeVideoFeedsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setDataForStory(Activity activity, ArrayList<Entity> feedsList,
                                final Story storyData, RecyclerView.Adapter
                                        feedsAdapter, String feedName) {
        super.setDataForStory(activity, feedsList, storyData, feedsAdapter, feedName);
        // The card is stored after super.setDataForStory returns, so setSaveUrl needs this method
        // to have run. storyData must be a YoutubeVideoCard, or the cast throws
        // ClassCastException.
        this.youtubeVideoData = (YoutubeVideoCard) storyData;
        this.feedName = feedName;
        userImage.setVisibility(GONE);
        userNameBlur.setVisibility(GONE);
        userNameTv.setVisibility(GONE);
    }


    @Override
    public String setSaveUrl() {
        // A saved flag of 0 means this request saves, so the save event fires and the save path is
        // returned. Any other value gives unsave.
        if (youtubeVideoData.getIsSaved() == 0)
            tracker.sendSaveVideo(youtubeVideoData.getAuthorName(), youtubeVideoData.getEntityId());
        return youtubeVideoData.getIsSaved() == 0
                ? new StringBuilder("https://api.lumio.example/api/v6/youtube_videos/")
                .append(youtubeVideoData.getEntityId()).append("/save").toString()
                : new StringBuilder("https://api.lumio.example/api/v6/youtube_videos/")
                .append(youtubeVideoData.getEntityId()).append("/unsave").toString();
    }
}
