/*
 * Gives YouTube-player activities a common base: it extends YouTubeBaseActivity, takes the
 * application's CustomTracker in onCreate, and supplies empty handlers for YouTube player
 * initialization and JW Player fullscreen events so subclasses override only the ones they use.
 */
package com.valrara.popxo.videoplayer;

import android.os.Bundle;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.tracker.CustomTracker;

public abstract class VideoPlayBaseActivity extends YouTubeBaseActivity
        implements YouTubePlayer.OnInitializedListener, VideoPlayerEvents.OnFullscreenListener {

    public CustomTracker tracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, so the Application is available here; subclasses can use
        // tracker once their own onCreate has called this one.
        tracker = ((PopXoApplication) getApplication()).getTracker();

    }

    @Override
    public void onFullscreen(boolean fullscreen) {
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult error) {

    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {

    }
}
