package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.events.BufferChangeEvent;
import com.longtailvideo.jwplayer.events.ControlsEvent;
import com.longtailvideo.jwplayer.events.ErrorEvent;
import com.longtailvideo.jwplayer.events.RelatedCloseEvent;
import com.longtailvideo.jwplayer.events.RelatedOpenEvent;
import com.longtailvideo.jwplayer.events.RelatedPlayEvent;
import com.longtailvideo.jwplayer.media.adaptive.QualityLevel;
import com.longtailvideo.jwplayer.media.adaptive.VisualQuality;
import com.longtailvideo.jwplayer.media.audio.AudioTrack;
import com.longtailvideo.jwplayer.media.captions.Caption;
import com.longtailvideo.jwplayer.media.meta.Metadata;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

/**
 * Contains listener interfaces for playback-related events.
 */
public interface VideoPlayerEvents {

    /**
     * Fired when setup fails.  From this point on, the player is in an unusable state.
     */
    interface OnSetupErrorListener {
        /**
         * Fired when setup fails.  From this point on, the player is in an unusable state.
         *
         * @param message setup error message
         */
        void onSetupError(String message);
    }

    /**
     * Fired when playback encounters an error
     * @deprecated use {@link OnErrorListenerV2} instead
     */
    @Deprecated
    interface OnErrorListener {
        /**
         * Fired when playback encounters an error
         * @deprecated use {@link OnErrorListenerV2} instead
         *
         * @param message playback error message
         */
        @Deprecated
        void onError(String message);
    }

    /**
     * Fired when playback encounters an error.  The player is in an unrecoverable state at this
     * point and will remain so unless another media item is loaded.
     */
    interface OnErrorListenerV2 {
        /**
         * Fired when playback encounters an error
         *
         * @param event playback event containing  {@link String} message
         */
        void onError(ErrorEvent event);
    }

    /**
     * Fired while the media is playing, indicating the current position and duration.
     */
    interface OnTimeListener {
        /**
         * Fired while the media is playing, indicating the current position and duration.
         *
         * @param position playback position
         * @param duration playback duration
         */
        void onTime(long position, long duration);
    }

    /**
     * Fired when the player begins to seek to a position
     */
    interface OnSeekListener {
        /**
         * Fired when the player begins to seek to a position
         *
         * @param position current playback position in seconds
         * @param offset desired seek offset in seconds
         */
        void onSeek(int position, int offset);
    }

    /**
     * Fired when the player has finished seeking.
     */
    interface OnSeekedListener {
        /**
         * Fired when the player has finished seeking. It is the counterpart to
         * OnSeekListener.onSeek, which reports the start of a seek along with its position and
         * offset.
         */
        void onSeeked();
    }

    /**
     * Fired when the player screen changes its state between fullscreen and normal.
     */
    interface OnFullscreenListener {
        /**
         * Fired when the player screen changes its state between fullscreen and normal.
         *
         * @param state boolean
         */
        void onFullscreen(boolean state);
    }

    /**
     * Fired when the mute state changes.
     */
    interface OnMuteListener {
        /**
         * Fired when the mute state changes.
         *
         * @param state boolean
         */
        void onMute(boolean state);
    }

    /**
     * Fired when the first frame of the video has been displayed.
     */
    interface OnFirstFrameListener {
        /**
         * Fired when the first frame of the video has been displayed.
         *
         * @param loadTime time to load in ms
         */
        void onFirstFrame(int loadTime);
    }

    /**
     * Fired when the player enters the playing state.
     */
    interface OnPlayListener {
        /**
         * Fired when the player enters the playing state.
         *
         * @param oldState old player state
         */
        void onPlay(PlayerState oldState);
    }

    /**
     * Fired when the media has paused.
     */
    interface OnPauseListener {
        /**
         * Fired when the media has paused.
         *
         * @param oldState old player state
         */
        void onPause(PlayerState oldState);
    }

    /**
     * Fired when the media has paused trying to load more data.
     */
    interface OnBufferListener {
        /**
         * Fired when the media has paused trying to load more data.
         *
         * @param oldState old player state
         */
        void onBuffer(PlayerState oldState);
    }

    /**
     * Fired when the player stops playback.
     */
    interface OnIdleListener {
        /**
         * Fired when the player stops playback.
         *
         * @param oldState old player state
         */
        void onIdle(PlayerState oldState);
    }

    /**
     * Fired when a user clicks on the player screen.
     */
    interface OnDisplayClickListener {
        /**
         * Fired when a user clicks on the player screen.
         */
        void onDisplayClick();
    }

    /**
     * Fired when the controlbar is hidden or shown.
     */
    interface OnControlsListener {
        /**
         * Fired when the controlbar is hidden or shown.
         *
         * @param enabled event describing the controls state
         */
        void onControls(ControlsEvent enabled);
    }

    /**
     * Fired when new playlist is loaded or playlist contents are changed.
     */
    interface OnPlaylistListener {
        /**
         * Fired when new playlist is loaded or playlist contents are changed.
         *
         * @param playlist new playlist
         */
        void onPlaylist(List<PlaylistItem> playlist);
    }

    /**
     * Fired when new playlist item is loaded.
     */
    interface OnPlaylistItemListener {
        /**
         * Fired when new playlist item is loaded.
         *
         * @param index new playlist item index
         * @param item  new playlist item object
         */
        void onPlaylistItem(int index, PlaylistItem item);
    }

    /**
     * Fired when the playlist completes.
     */
    interface OnPlaylistCompleteListener {
        /**
         * Fired when the playlist completes.
         */
        void onPlaylistComplete();
    }

    /**
     * Fired when playback of the current item completes.
     */
    interface OnCompleteListener {
        /**
         * Fired when playback of the current item completes.
         */
        void onComplete();
    }

    /**
     * Fired when the preview of the next playlist item is shown.
     */
    interface OnRelatedPlayListener {
        /**
         * Fired when the preview of the next playlist item is shown.
         *
         * @param event RelatedPlayEvent object
         */
        void onRelatedPlay(RelatedPlayEvent event);
    }

    /**
     * Fired when a next episode preview is closed by the user.
     */
    interface OnRelatedCloseListener {
        /**
         * Fired when a next episode preview is closed by the user.
         *
         * @param event RelatedCloseEvent object
         */
        void onRelatedClose(RelatedCloseEvent event);
    }

    /**
     * Fired when the next episode preview is opened.
     */
    interface OnRelatedOpenListener {
        /**
         * Fired when the next episode preview is opened.
         *
         * @param event RelatedOpenEvent object
         */
        void onRelatedOpen(RelatedOpenEvent event);
    }

    /**
     * Fired on each buffer change with buffer information.
     */
    interface OnBufferChangeListener {
        /**
         * Fired on each buffer change with buffer information.
         *
         * @param event object with buffer data (position & progress)
         */
        void onBufferChange(BufferChangeEvent event);
    }

    /**
     * Fired when a new metadata is received.
     */
    interface OnMetaListener {
        /**
         * Fired when a new metadata is received.
         *
         * @param metadata object
         */
        void onMeta(Metadata metadata);
    }

    /**
     * Fired when CC track become changed.
     * @deprecated use {@link OnCaptionsChangedListener} instead.
     */
    @Deprecated
    interface OnCaptionsChangeListener {
        /**
         * Fired when CC track become changed.
         * @deprecated use {@link OnCaptionsChangedListener} instead.
         *
         * @param captionsIndex  selected captions track index
         * @param captionsList   current list of ccs
         */
        @Deprecated
        void onCaptionsChange(int captionsIndex, List<Caption> captionsList);
    }

    /**
     * Fired when captions list is received or changed.
     */
    interface OnCaptionsListListener {
        /**
         * Fired when captions list is received or changed.
         *
         * @param captionsList  current list of ccs
         */
        void onCaptionsList(List<Caption> captionsList);
    }

    /**
     * Fired when CC track is changed.
     */
    interface OnCaptionsChangedListener {
        /**
         * Called when CC track become changed.
         *
         * @param captionsIndex  selected captions track index
         * @param captionsList   current list of ccs
         */
        void onCaptionsChanged(int captionsIndex, List<Caption> captionsList);
    }

    /**
     * Fired when alternate audio tracks are loaded.
     */
    interface OnAudioTracksListener {
        /**
         * Fired when alternate audio tracks are loaded.
         *
         * @param audioTracks   audio tracks list
         */
        void onAudioTracks(List<AudioTrack> audioTracks);
    }

    /**
     * Fired when alternate audio tracks track become changed.
     * @deprecated use {@link OnAudioTrackChangedListener} instead.
     */
    @Deprecated
    interface OnAudioTrackChangeListener {
        /**
         * Fired when alternate audio tracks track become changed.
         * @deprecated use {@link OnAudioTrackChangedListener} instead.
         *
         * @param currentAudioTrack selected audio track index
         */
        @Deprecated
        void onAudioTrackChange(int currentAudioTrack);
    }

    /**
     * Fired when the current audio track changes.
     */
    interface OnAudioTrackChangedListener {
        /**Fired when the current audio track changes.
         *
         * @param currentTrack selected audio track index
         */
        void onAudioTrackChanged(int currentTrack);
    }

    /**
     * Fired when available quality levels are received.
     * @deprecated use {@link OnLevelsListener} instead
     */
    @Deprecated
    interface OnQualityLevelsListener {
        /**
         * Fired when available quality levels are received.
         * @deprecated use {@link OnLevelsListener} instead
         *
         * @param qualityLevels  quality levels list
         */
        @Deprecated
        void onQualityLevels(List<QualityLevel> qualityLevels);
    }

    /**
     * Fired when available quality levels are received.
     */
    interface OnLevelsListener {
        /**
         * Fired when available quality levels are received.
         *
         * @param levels  quality levels list
         */
        void onLevels(List<QualityLevel> levels);
    }

    /**
     * Fired when quality level is changed.
     * @deprecated use {@link OnLevelsChangedListener} instead
     */
    @Deprecated
    interface OnQualityChangeListener {
        /**
         * Fired when quality level is changed.
         * @deprecated use {@link OnLevelsChangedListener} instead
         *
         * @param qualityLevel selected quality level
         */
        @Deprecated
        void onQualityChange(int qualityLevel);
    }

    /**
     * Fired when quality level is changed.
     */
    interface OnLevelsChangedListener {
        /**
         * Fired when quality level is changed.
         *
         * @param currentLevel  current quality level index
         */
        void onLevelsChanged(int currentLevel);
    }

    /**
     * Fired when the player displays a new quality level or switches to automatic mode. Unlike
     * OnLevelsChangedListener, which gets only an index, this receives a VisualQuality object
     * describing both the streamed and the displayed quality.
     */
    interface OnVisualQualityListener {
        /**
         * Fired when the player displays a new quality level or when switching to automatic mode.
         *
         * @param event visual quality object with streamed and visually displayed quality information
         */
        void onVisualQuality(VisualQuality event);
    }
}
