package com.valrara.popxo.customviews;

import android.os.Bundle;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.valrara.popxo.R;
import com.valrara.popxo.helper.POPxoToast;
import com.valrara.popxo.videoplayer.VideoPlayBaseActivity;

/**
 * Plays one YouTube video full screen. Opened for YouTube embeds inside a story; the video id comes
 * in the extra KEY_VIDEO_ID.
 */
public class CustomYoutubeActivity extends VideoPlayBaseActivity {

    public static final String KEY_VIDEO_ID = "KEY_VIDEO_ID";

    private String videoId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoId = getIntent().getStringExtra(KEY_VIDEO_ID);
        YouTubePlayerView playerView = new YouTubePlayerView(this);
        setContentView(playerView);
        playerView.initialize(getResources().getString(R.string.DEVELOPER_KEY), this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
                                        boolean wasRestored) {
        player.setFullscreen(true);
        // A restored player already holds its video.
        if (videoId != null && !wasRestored) {
            player.loadVideo(videoId);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult result) {
        POPxoToast.makeText(this, "Unable to load video", Toast.LENGTH_LONG).show();
        finish();
    }
}
