/*
 * Plays IMA ads on a MediaPlayer obtained from the AdPlayerController and reports its state back
 * to the IMA callbacks. loadAd creates the ad player, and playAd starts it and hides the web
 * controller. pauseAd detaches the player and saves its position, so playAd or resumeAd can reload
 * the ad from there. ExoPlayer state changes arrive through onPlayerStateChanged and are forwarded
 * as play, end and error callbacks while adActive is set; stopAd clears that flag and the saved
 * position.
 */
package com.longtailvideo.jwplayer.ads;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.util.PlayerControl;
import com.longtailvideo.jwplayer.core.WebPlayerController;
import com.longtailvideo.jwplayer.core.handlers.BufferHandler;
import com.longtailvideo.jwplayer.core.handlers.PlayHandler;
import com.longtailvideo.jwplayer.player.AdPlayerController;
import com.longtailvideo.jwplayer.player.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the IMA Ad Player.
 */
public final class ImaAdPlayer implements VideoAdPlayer, MediaPlayer.ExoPlayerListener {
    private final List<VideoAdPlayer.VideoAdPlayerCallback> callbacks = new ArrayList<VideoAdPlayerCallback>(1);

    private final WebPlayerController adControl;
    private final AdPlayerController adManager;
    private MediaPlayer adMedia;
    private PlayerControl playerControl;
    private String adUrl;
    /**
     * Set by loadAd and playAd and cleared by stopAd; IMA callbacks fire only while it is set.
     */
    public boolean adActive = false;
    /**
     * Position in the ad saved on pause and by getAdProgress, passed to loadVideo on the next
     * load; -1 after stopAd.
     */
    private long savedPosition = -1;
    private long savedDuration = -1;

    public AdEventDispatcher adPlayerOwner;

    private PlayHandler playHandler;
    private BufferHandler bufferHandler;


    public ImaAdPlayer(AdPlayerController adManager, WebPlayerController adControl) {
        this.adControl = adControl;
        this.adManager = adManager;
    }

    private void notifyResume() {
        if (adActive) {
            for (VideoAdPlayerCallback callback : callbacks) {
                callback.onResume();
            }
        }
    }

    private void cancelPlay() {
        if (playHandler != null) {
            playHandler.cancel();
        }
    }

    private void cancelBuffer() {
        if (bufferHandler != null) {
            bufferHandler.cancel();
        }
    }

    @Override
    public void onVideoSizeChanged(int w, int h) {

    }

    @Override
    public void onPlayerError(Exception e) {
        e.printStackTrace();
        if (adActive) {
            for (VideoAdPlayerCallback callback : callbacks) {
                callback.onError();
            }
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
        // BUFFERING cancels the play handler and starts the buffer handler; ENDED cancels both;
        // READY reports play and starts the play handler only when playWhenReady is set.
        switch (state) {
            case ExoPlayer.STATE_BUFFERING:
                cancelPlay();

                // Handlers are created on first use and reused until loadAd drops them for a new
                // ad player.
                if (bufferHandler == null) {
                    bufferHandler = new BufferHandler(adControl, adMedia);
                }

                bufferHandler.start();
                break;
            case ExoPlayer.STATE_ENDED:
                cancelPlay();
                cancelBuffer();

                if (adActive) {
                    for (VideoAdPlayerCallback callback : callbacks) {
                        callback.onEnded();
                    }
                }
                break;
            case ExoPlayer.STATE_READY:
                if (adActive) {
                    for (VideoAdPlayerCallback callback : callbacks) {
                        callback.onPlay();
                    }
                    adControl.flushPendingStateChange();
                }
                if (playHandler == null) {
                    playHandler = new PlayHandler(adMedia, adPlayerOwner);
                }

                if (playWhenReady) {
                    playHandler.start();
                }
                break;
        }
    }

    @Override
    public void addCallback(VideoAdPlayer.VideoAdPlayerCallback videoAdPlayerCallback) {
        callbacks.add(videoAdPlayerCallback);
    }

    @Override
    public VideoProgressUpdate getAdProgress() {
        VideoProgressUpdate progressUpdate;
        // A duration of -1 means the player does not know its length yet, so IMA is told the time
        // is not ready; otherwise the position and duration are saved as well.
        if (adActive && adMedia != null && adMedia.getDuration() != -1) {
            savedPosition = adMedia.getCurrentPosition();
            savedDuration = adMedia.getDuration();
            progressUpdate = new VideoProgressUpdate(savedPosition, savedDuration);
        } else {
            progressUpdate = VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }
        return progressUpdate;
    }

    @Override
    public void loadAd(String s) {
        adActive = true;
        this.adUrl = s;
        // Release the current player
        if (adManager.player != null){
            adManager.setPaused(true);
        }
        // Create a player for the ad
        adMedia = adManager.loadVideo(adUrl, savedPosition);
        cancelPlay();
        cancelBuffer();
        playHandler = null;
        bufferHandler = null;
        adMedia.addListener(this);
        playerControl = adMedia.control;
    }

    @Override
    public void pauseAd() {
        if (adMedia != null) {
            cancelPlay();
            cancelBuffer();

            // Saving the position before detaching lets the next loadAd resume the ad where it
            // stopped.
            savedPosition = this.adMedia.getCurrentPosition();
            // Detach the ad player
            adManager.setPaused(true);
            adMedia = null;
        }

        if (adActive) {
            for (VideoAdPlayerCallback callback : callbacks) {
                callback.onPause();
            }
        }
    }

    @Override
    public void playAd() {
        adActive = true;
        // After pauseAd the player is gone, so it is rebuilt from the saved URL and position, and
        // IMA is told playback resumed.
        if (adMedia == null) {
            loadAd(adUrl);
            notifyResume();
        }
        adControl.setVisible(false);
        playerControl.start();
    }

    @Override
    public void removeCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
        callbacks.remove(videoAdPlayerCallback);
    }

    @Override
    public void resumeAd() {
        // Reloads only when the controller's current player is no longer this ad's player.
        if (adManager.player != adMedia) {
            loadAd(adUrl);
            playAd();
        }
        notifyResume();
    }

    @Override
    public void stopAd() {
        adControl.setVisible(true);
        adManager.setPaused(true);

        // The player's been stopped, so simply destroy the reference
        adMedia = null;

        // Reset so a later ad does not reuse this ad's position or duration.
        savedPosition = -1;
        savedDuration = -1;

        adActive = false;
    }

    /**
     * Release the ad player if it is the current player.
     */
    public final void releaseAd() {
        if (adMedia != null && adManager.player == adMedia) {
            adManager.setPaused(true);
            adMedia = null;
        }
    }
}
