/*
 * Subscribes itself to the bus for three events and switches which audio stream the hosting
 * Activity's volume keys adjust, using the Android volume control stream setting.
 */
package com.longtailvideo.jwplayer.core;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import com.longtailvideo.jwplayer.core.handlers.EventBus;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

/**
 * Sets the volume control stream of the hosting Activity: the music stream before playback,
 * the default stream once playback is paused or completed.
 */
public final class VolumeStreamController implements AdvertisingEvents.OnBeforePlayListener, VideoPlayerEvents.OnPauseListener,
        VideoPlayerEvents.OnCompleteListener {
    private Context context;

    public VolumeStreamController(Context context, EventBus eventBus) {
        this.context = context;

        eventBus.addListener((AdvertisingEvents.OnBeforePlayListener) this);
        eventBus.addListener((VideoPlayerEvents.OnPauseListener) this);
        eventBus.addListener((VideoPlayerEvents.OnCompleteListener) this);
    }

    @Override
    public final void onBeforePlay() {
        // Only an Activity has a volume control stream; with any other context, such as an
        // application context, these handlers do nothing.
        if (this.context instanceof Activity)
        {
            ((Activity)this.context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

    @Override
    public final void onPause(PlayerState state) {
        resetVolumeStream();
    }

    @Override
    public final void onComplete() {
        resetVolumeStream();
    }

    /**
     * Shared by pause and complete so both restore the platform default; playing again after a
     * pause sets the music stream through the before-play event.
     */
    private void resetVolumeStream() {
        if (this.context instanceof Activity)
        {
            ((Activity)this.context).setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
        }
    }
}
