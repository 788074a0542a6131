/*
 * Maps player events onto the window's keep-screen-on flag: play and buffer set it, and the five
 * other subscribed events clear it, all through updateWakeLock. The flag belongs to the window
 * passed in, so it only has effect while that window is showing.
 */
package com.valrara.popxo.jwplayer;

import android.view.Window;
import android.view.WindowManager;

import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.events.ErrorEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

/**
 * Keeps the screen on while the JW player plays or buffers, and lets it turn off again once
 * playback pauses, stops, ends or fails.
 */
public class KeepScreenOnHandler implements VideoPlayerEvents.OnPlayListener,
        VideoPlayerEvents.OnPauseListener, VideoPlayerEvents.OnBufferListener,
        VideoPlayerEvents.OnIdleListener, VideoPlayerEvents.OnCompleteListener,
        VideoPlayerEvents.OnErrorListenerV2, VideoPlayerEvents.OnSetupErrorListener {

    private final Window mWindow;

    public KeepScreenOnHandler(JWPlayerView jwPlayerView, Window window) {
        mWindow = window;
        jwPlayerView.addOnPlayListener(this);
        jwPlayerView.addOnPauseListener(this);
        jwPlayerView.addOnBufferListener(this);
        jwPlayerView.addOnIdleListener(this);
        jwPlayerView.addOnCompleteListener(this);
        jwPlayerView.addOnErrorListener(this);
        jwPlayerView.addOnSetupErrorListener(this);
    }

    /**
     * Sets or clears a window flag rather than taking a PowerManager wake lock, so nothing needs
     * releasing and no permission is involved.
     */
    private void updateWakeLock(boolean enable) {
        if (enable) {
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onPlay(PlayerState oldState) {
        updateWakeLock(true);
    }

    @Override
    public void onBuffer(PlayerState oldState) {
        // Buffering keeps the screen on too, so a stall in the middle of a video does not let it
        // sleep.
        updateWakeLock(true);
    }

    @Override
    public void onPause(PlayerState oldState) {
        updateWakeLock(false);
    }

    @Override
    public void onIdle(PlayerState oldState) {
        updateWakeLock(false);
    }

    @Override
    public void onComplete() {
        updateWakeLock(false);
    }

    @Override
    public void onError(ErrorEvent event) {
        // Both error kinds clear the flag, so a failed load or setup does not leave the screen on.
        updateWakeLock(false);
    }

    @Override
    public void onSetupError(String message) {
        updateWakeLock(false);
    }
}
