/*
 * Mirrors the player's latest state in public fields by subscribing itself to the event bus for
 * seventeen event types and overwriting the matching field as each event arrives. PlayerFactory
 * hands this cache to the cast and ad player controllers when it builds them. Lists are stored as
 * the references the events supply, and index fields hold 0 until their first event.
 */
package com.longtailvideo.jwplayer.core;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.handlers.EventBus;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.adaptive.QualityLevel;
import com.longtailvideo.jwplayer.media.adaptive.VisualQuality;
import com.longtailvideo.jwplayer.media.audio.AudioTrack;
import com.longtailvideo.jwplayer.media.captions.Caption;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

/**
 * Keeps a record of the current state of the player.
 */
public final class PlayerStateCache implements VideoPlayerEvents.OnPlaylistListener, VideoPlayerEvents.OnPlaylistItemListener,
        VideoPlayerEvents.OnPlayListener, VideoPlayerEvents.OnPauseListener, VideoPlayerEvents.OnIdleListener,
        VideoPlayerEvents.OnBufferListener, VideoPlayerEvents.OnFullscreenListener, VideoPlayerEvents.OnQualityLevelsListener,
        VideoPlayerEvents.OnQualityChangeListener, VideoPlayerEvents.OnCaptionsListListener, VideoPlayerEvents.OnCaptionsChangeListener,
        VideoPlayerEvents.OnTimeListener, AdvertisingEvents.OnAdTimeListener, VideoPlayerEvents.OnVisualQualityListener,
        VideoPlayerEvents.OnAudioTracksListener, VideoPlayerEvents.OnAudioTrackChangeListener, VideoPlayerEvents.OnMuteListener {
    public List<QualityLevel> qualityLevels;
    public int qualityIndex;
    public List<Caption> captions;
    public int captionsIndex;
    public long position;
    public long duration;
    public List<PlaylistItem> playlist;
    public int playlistIndex;
    public VisualQuality visualQuality;
    public List<AudioTrack> audioTracks;
    public int audioTrackIndex;
    public boolean fullscreen;
    /**
     * Starts as IDLE, then reflects only which of play, pause, buffer or idle fired last; there is
     * no separate state for completion or errors.
     */
    public PlayerState state = PlayerState.IDLE;
    public boolean muted;
    public PlayerConfig config;
    /**
     * Seeded from the config's controls flag; none of the listeners here change it.
     */
    public boolean controlsEnabled;

    /**
     * Each cast picks the listener interface to register under; because the class implements all
     * of them, an uncast addListener(this) would not say which one is meant.
     */
    public PlayerStateCache(EventBus eventBus, PlayerConfig config) {
        this.config = config;
        this.controlsEnabled = config.getControls();

        eventBus.addListener((VideoPlayerEvents.OnBufferListener) this);
        eventBus.addListener((VideoPlayerEvents.OnCaptionsChangeListener) this);
        eventBus.addListener((VideoPlayerEvents.OnCaptionsListListener) this);
        eventBus.addListener((VideoPlayerEvents.OnFullscreenListener) this);
        eventBus.addListener((VideoPlayerEvents.OnIdleListener) this);
        eventBus.addListener((VideoPlayerEvents.OnPauseListener) this);
        eventBus.addListener((VideoPlayerEvents.OnPlayListener) this);
        eventBus.addListener((VideoPlayerEvents.OnPlaylistItemListener) this);
        eventBus.addListener((VideoPlayerEvents.OnPlaylistListener) this);
        eventBus.addListener((VideoPlayerEvents.OnQualityLevelsListener) this);
        eventBus.addListener((VideoPlayerEvents.OnTimeListener) this);
        eventBus.addListener((AdvertisingEvents.OnAdTimeListener) this);
        eventBus.addListener((VideoPlayerEvents.OnQualityChangeListener) this);
        eventBus.addListener((VideoPlayerEvents.OnVisualQualityListener) this);
        eventBus.addListener((VideoPlayerEvents.OnAudioTrackChangeListener) this);
        eventBus.addListener((VideoPlayerEvents.OnAudioTracksListener) this);
        eventBus.addListener((VideoPlayerEvents.OnMuteListener) this);
    }

    /**
     * Returns null before any playlist event. An index outside the stored list throws from
     * List.get, for example index 3 on a three-item playlist.
     */
    public final PlaylistItem getPlaylistItem(int index) {
        if (this.playlist != null) {
            return this.playlist.get(index);
        }
        return null;
    }

    @Override
    public final void onAdTime(String adMediaSource, long position, long duration, int timeUntilSkip) {
        this.position = position;
        this.duration = duration;
    }

    @Override
    public final void onAudioTrackChange(int audioTrackIndex) {
        this.audioTrackIndex = audioTrackIndex;
    }

    @Override
    public final void onAudioTracks(List<AudioTrack> audioTracks) {
        this.audioTracks = audioTracks;
    }

    @Override
    public final void onBuffer(PlayerState playerState) {
        this.state = PlayerState.BUFFERING;
    }

    @Override
    public final void onCaptionsChange(int captionIndex, List<Caption> captions) {
        this.captionsIndex = captionIndex;
        this.captions = captions;
    }

    @Override
    public final void onCaptionsList(List<Caption> captions) {
        // Replaces the list but keeps captionsIndex, which then refers into the new list until a
        // captions change event arrives.
        this.captions = captions;
    }

    @Override
    public final void onFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    @Override
    public final void onIdle(PlayerState playerState) {
        this.state = PlayerState.IDLE;
    }

    @Override
    public final void onMute(boolean mute) {
        this.muted = mute;
    }

    @Override
    public final void onPause(PlayerState playerState) {
        this.state = PlayerState.PAUSED;
    }

    @Override
    public final void onPlay(PlayerState playerState) {
        this.state = PlayerState.PLAYING;
    }

    @Override
    public final void onPlaylist(List<PlaylistItem> playlist) {
        this.playlist = playlist;
    }

    @Override
    public final void onPlaylistItem(int index, PlaylistItem playlistItem) {
        // Only the index is kept; the item itself can be read with getPlaylistItem(playlistIndex)
        // once a playlist has been received.
        this.playlistIndex = index;
    }

    @Override
    public final void onQualityChange(int index) {
        this.qualityIndex = index;
    }

    @Override
    public final void onQualityLevels(List<QualityLevel> levels) {
        this.qualityLevels = levels;
    }

    @Override
    public final void onTime(long position, long duration) {
        this.position = position;
        this.duration = duration;
    }

    @Override
    public final void onVisualQuality(VisualQuality visualQuality) {
        this.visualQuality = visualQuality;
    }
}
