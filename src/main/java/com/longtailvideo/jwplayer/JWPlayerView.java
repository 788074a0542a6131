package com.longtailvideo.jwplayer;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.longtailvideo.jwplayer.b.MainThreadPoster;
import com.longtailvideo.jwplayer.b.OrientationController;
import com.longtailvideo.jwplayer.b.PlayerOptions;
import com.longtailvideo.jwplayer.b.PosterAdapter;
import com.longtailvideo.jwplayer.c.AdPlayer;
import com.longtailvideo.jwplayer.c.VideoPlayer;
import com.longtailvideo.jwplayer.cast.CastListenerAdapter;
import com.longtailvideo.jwplayer.cast.CastManager;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.configuration.Skin;
import com.longtailvideo.jwplayer.core.PlayerFactory;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.core.PlayerStateCache;
import com.longtailvideo.jwplayer.core.WebPlayerController;
import com.longtailvideo.jwplayer.core.a.EventBus;
import com.longtailvideo.jwplayer.core.bridge.AdPlaybackController;
import com.longtailvideo.jwplayer.core.bridge.ProviderRegistry;
import com.longtailvideo.jwplayer.core.resources.CoreDownloadTask;
import com.longtailvideo.jwplayer.core.resources.CoreManager;
import com.longtailvideo.jwplayer.core.d.PlayerWebView;
import com.longtailvideo.jwplayer.ads.ImaController;
import com.longtailvideo.jwplayer.e.JsUtil;
import com.longtailvideo.jwplayer.e.SkinLoaderTask;
import com.longtailvideo.jwplayer.e.VersionUtil;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.OnMessageListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.fullscreen.DefaultFullscreenHandler;
import com.longtailvideo.jwplayer.fullscreen.FullscreenHandler;
import com.longtailvideo.jwplayer.license.LicenseUtil;
import com.longtailvideo.jwplayer.media.adaptive.QualityLevel;
import com.longtailvideo.jwplayer.media.adaptive.VisualQuality;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;
import com.longtailvideo.jwplayer.media.audio.AudioTrack;
import com.longtailvideo.jwplayer.media.captions.Caption;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;

/**
 * A FrameLayout hosting the web-based player. A PlayerWebView fills it and a spinner may sit on
 * top. Most calls go to the WebPlayerController built in initPlayer, either directly or as
 * JavaScript on playerInstance. Listeners are held in the core's EventBus.
 */
public class JWPlayerView extends FrameLayout {

    /**
     * playerModel, listeners and fullscreenManager are the core's own objects, taken in
     * initPlayer. The getters read playerModel fields as they are at call time.
     */
    private PlayerStateCache playerModel;
    private PlayerConfig config;
    private com.longtailvideo.jwplayer.fullscreen.FullscreenController fullscreenManager;
    private WebView webView;
    private ProgressBar progressBar;
    private EventBus listeners;
    private WebPlayerController core;

    /**
     * A Refreshable is notified whenever a new loader is created for this view.
     */
    public interface Refreshable {
        /**
         * PlayerOptions loaders are Refreshables; every createLoader call refreshes all the
         * loaders registered with this view.
         */
        void refresh();
    }

    /**
     * Instantiates a new JWPlayerView from XML, constructing internal players and applying any
     * settings added to the XML.
     *
     * @param context The context to load resources from.
     * @param attrs   The attributeset to load JW-specific values from.
     */
    public JWPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In the layout editor no player is built. Only the preview is shown, and core, listeners
        // and the other player fields stay null.
        if (!isInEditMode()) {
            // The loader is created and registered before the config is read, so it is ready when
            // initPlayer hands it to the core.
            PlayerOptions options = createLoader(context);

            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.JWPlayerView);
            PlayerConfig config = new PlayerConfig.Builder(attributes).build();
            // The TypedArray is recycled right after build(), so the builder must not keep using
            // it.
            attributes.recycle();

            initPlayer(context, config, options);
        } else {
            setPreviewLayout(context);
        }
    }

    /**
     * Instantiates a new JWPlayerView from a {@link PlayerConfig} object created
     * within Java code.
     *
     * @param context Context to pull assets and resources from.
     * @param config  The {@link PlayerConfig} object containing the player's setup,
     *                configuration, playlist and events.
     */
    public JWPlayerView(Context context, PlayerConfig config) {
        super(context);

        PlayerOptions options = createLoader(context);

        initPlayer(context, config, options);
    }

    /**
     * Static entry point used by the CoreManager stop listener in initPlayer.
     */
    public static void hideSpinner(JWPlayerView playerView) {
        playerView.removeSpinner();
    }

    /**
     * Copy-on-write set, so refresh() callbacks iterate over a snapshot and may add or remove
     * listeners without disturbing the loop. It also keeps each loader strongly reachable for the
     * shared manager.
     */
    private CopyOnWriteArraySet<Refreshable> refreshListeners = new CopyOnWriteArraySet<>();
    private CoreManager sharedCache;
    private CoreManager.StopListener cacheListener;
    private static int activeViews;

    private void notifyRefreshListeners() {
        for (Refreshable listener : refreshListeners) {
            listener.refresh();
        }
    }
    
    /**
     * Sets the license key used by the player.
     *
     * @param context {@link android.content.Context}
     * @param key A {@link String} containing the License Key
     */
    public static void setLicenseKey(Context context, String key) {
        LicenseUtil.setLicenseKey(context, key);
    }

    private void setPreviewLayout(Context context) {
        final RelativeLayout container = new RelativeLayout(context);
        container.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        container.setBackgroundColor(0xFF000000);

        final ImageView icon = new ImageView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which switches the centering rule on.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

        icon.setLayoutParams(params);
        icon.setImageResource(R.drawable.jw_play_button);
        container.addView(icon);

        addView(container);
    }

    /**
     * Adds a listener for AdCompanionsEvents, which fire when a set of VAST companions 
     * is supplied by the ad server.
     * 
     * @see AdvertisingEvents.OnAdCompanionsListener
     */
    public void addOnAdCompanionsListener(AdvertisingEvents.OnAdCompanionsListener listener) {
        // Calls made on a view built in edit mode find listeners null.
        listeners.adCompanionsListeners.add(listener);
    }

    /**
     * Adds a listener for errors related to advertising.
     *
     * @see AdvertisingEvents.OnAdErrorListener
     */
    public void addOnAdErrorListener(AdvertisingEvents.OnAdErrorListener listener) {
        listeners.addListener(listener);
    }

    /**
     * Adds a listener for AdStartedEvents, which are fired whenever a set of VAST advertising
     * begins.
     * 
     * @see AdvertisingEvents.OnAdStartedListener
     */
    public void addOnAdStartedListener(AdvertisingEvents.OnAdStartedListener listener) {
        listeners.adStartedListeners.add(listener);
    }

    /**
     * Adds a listener for BeforeCompleteEvents, which are fired when the player knows that 
     * the content will be completed imminently.
     * 
     * @see AdvertisingEvents.OnBeforeCompleteListener
     */
    public void addOnBeforeCompleteListener(AdvertisingEvents.OnBeforeCompleteListener listener) {
        listeners.beforeCompleteListeners.add(listener);
    }

    /**
     * Adds a listener for BeforePlayEvents, which are fired when the player knows that playback 
     * will begin imminently.
     * 
     * @see AdvertisingEvents.OnBeforePlayListener
     */
    public void addOnBeforePlayListener(AdvertisingEvents.OnBeforePlayListener listener) {
        listeners.addListener(listener);
    }

    /**
     * Adds a listener for ControlsEvents, which are fired whenever the player's controls are shown
     * or hidden.
     * 
     * @see VideoPlayerEvents.OnControlsListener
     */
    public void addOnControlsListener(VideoPlayerEvents.OnControlsListener listener) {
        listeners.controlsListeners.add(listener);
    }

    /**
     * Adds a listener for FullscreenEvents, which are fired 
     * whenever the player enters or exits fullscreen mode.
     * 
     * @see VideoPlayerEvents.OnFullscreenListener 
     */
    public void addOnFullscreenListener(VideoPlayerEvents.OnFullscreenListener listener) {
        listeners.addListener(listener);
    }

    /**
     * Adds a listener for LevelsEvents, which are sent whenever 
     * a list of supported quality levels becomes available.
     * 
     * @see VideoPlayerEvents.OnLevelsListener 
     */
    public void addOnLevelsListener(VideoPlayerEvents.OnLevelsListener listener) {
        listeners.levelsListeners.add(listener);
    }

    /**
     * Adds a listener for LevelsChangedEvents, which fire whenever a specific quality level is
     * selected, either manually or automatically by the player.
     * 
     * @see VideoPlayerEvents.OnLevelsChangedListener
     */
    public void addOnLevelsChangedListener(VideoPlayerEvents.OnLevelsChangedListener listener) {
        listeners.levelsChangedListeners.add(listener);
    }

    /**
     * Adds a listener for PlayEvents, which are sent whenever the player starts playing.
     * 
     * @see VideoPlayerEvents.OnPlayListener 
     */
    public void addOnPlayListener(VideoPlayerEvents.OnPlayListener listener) {
        listeners.addListener(listener);
    }

    /**
     * Adds a listener for PlaylistEvents, which fire when a new playlist is loaded into the player.
     * 
     * @see VideoPlayerEvents.OnPlaylistListener 
     */
    public void addOnPlaylistListener(VideoPlayerEvents.OnPlaylistListener listener) {
        listeners.addListener(listener);
    }

    /**
     * Adds a listener for PlaylistCompleteEvents, which are sent whenever the player 
     * has reached the end of its whole playlist.
     * 
     * @see VideoPlayerEvents.OnPlaylistCompleteListener 
     */
    public void addOnPlaylistCompleteListener(VideoPlayerEvents.OnPlaylistCompleteListener listener) {
        listeners.playlistCompleteListeners.add(listener);
    }

    /**
     * Adds a listener for RelatedOpenEvents, which fires when the related overlay opens.
     * 
     * @see VideoPlayerEvents.OnRelatedOpenListener
     */
    public void addOnRelatedOpenListener(VideoPlayerEvents.OnRelatedOpenListener listener) {
        listeners.relatedOpenListeners.add(listener);
    }

    /**
     * Adds a listener for RelatedCloseEvents, which fires when the related overlay closes.
     * 
     * @see VideoPlayerEvents.OnRelatedCloseListener
     */
    public void addOnRelatedCloseListener(VideoPlayerEvents.OnRelatedCloseListener listener) {
        listeners.relatedCloseListeners.add(listener);
    }

    /**
     * Adds a listener for RelatedPlayEvents, which fires when a related item is clicked.
     * 
     * @see VideoPlayerEvents.OnRelatedPlayListener
     */
    public void addOnRelatedPlayListener(VideoPlayerEvents.OnRelatedPlayListener listener) {
        listeners.relatedPlayListeners.add(listener);
    }

    /**
     * Adds a listener for AudioTracksEvents, which are sent whenever
     * a list of audio tracks becomes available.
     *
     * @see VideoPlayerEvents.OnAudioTracksListener
     */
    public void addOnAudioTracksListener(VideoPlayerEvents.OnAudioTracksListener listener) {
        listeners.addListener(listener);
    }

    /**
     * Adds a listener for AudioTrackChangedEvents, which fire when a new audio track
     * has been selected.
     *
     * @see VideoPlayerEvents.OnAudioTrackChangedListener
     */
    public void addOnAudioTrackChangedListener(VideoPlayerEvents.OnAudioTrackChangedListener listener) {
        listeners.audioTrackChangedListeners.add(listener);
    }

    /**
     * Adds a listener for CaptionsListEvents, which are sent whenever
     * a list of captions becomes available.
     * 
     * @see VideoPlayerEvents.OnCaptionsListListener
     */
    public void addOnCaptionsListListener(VideoPlayerEvents.OnCaptionsListListener listener) {
        listeners.addListener(listener);
    }

    /**
     * Adds a listener for CaptionsChangedEvents, which are sent whenever captions are changed either by the user or because of the {@link #setCurrentCaptions} API function.
     *
     * @see VideoPlayerEvents.OnCaptionsChangedListener
     */
    public void addOnCaptionsChangedListener(VideoPlayerEvents.OnCaptionsChangedListener listener) {
        listeners.captionsChangedListeners.add(listener);
    }

    /**
     * Adds a listener for CompleteEvents, which are sent when an item has finished playing.
     * 
     * @see VideoPlayerEvents.OnCompleteListener 
     */
    public void addOnCompleteListener(VideoPlayerEvents.OnCompleteListener listener) {
        listeners.addListener(listener);
    }

    /**
     * Adds a listener for ErrorEvents, which are sent when any error occurs preventing playback.
     * 
     * @see VideoPlayerEvents.OnErrorListener 
     * @deprecated Use {@link JWPlayerView#addOnErrorListener(VideoPlayerEvents.OnErrorListenerV2 listener)} instead.
     */
    @Deprecated
    public void addOnErrorListener(VideoPlayerEvents.OnErrorListener listener) {
        listeners.errorListeners.add(listener);
    }

    /**
     * Adds a listener for BufferEvents, which are sent when the player starts or resumes buffering content.
     * 
     * @see VideoPlayerEvents.OnBufferListener
     */
    public void addOnBufferListener(VideoPlayerEvents.OnBufferListener listener) {
        listeners.addListener(listener);
    }

    /**
     * Adds a listener for all subsequent BufferChangeEvents, which are sent every time the buffer's fill percentage changes.
     * 
     * @see VideoPlayerEvents.OnBufferChangeListener
     */
    public void addOnBufferChangeListener(VideoPlayerEvents.OnBufferChangeListener listener) {
        listeners.bufferChangeListeners.add(listener);
    }

    /**
     * Adds a listener for FirstFrameEvents.
     * 
     * @see VideoPlayerEvents.OnFirstFrameListener
     */
    public void addOnFirstFrameListener(VideoPlayerEvents.OnFirstFrameListener listener) {
        listeners.firstFrameListeners.add(listener);
    }

    /**
     * Adds a listener for IdleEvents.
     * 
     * @see VideoPlayerEvents.OnIdleListener
     */
    public void addOnIdleListener(VideoPlayerEvents.OnIdleListener listener) {
        listeners.addListener(listener);
    }

    /**
     * Adds a listener for PauseEvents, which are sent when playback is paused.
     * 
     * @see VideoPlayerEvents.OnPauseListener
     */
    public void addOnPauseListener(VideoPlayerEvents.OnPauseListener listener) {
        listeners.addListener(listener);
    }

    /**
     * Adds a listener for TimeEvents, which are sent whenever the playback position changes.
     * 
     * @see VideoPlayerEvents.OnTimeListener
     */
    public void addOnTimeListener(VideoPlayerEvents.OnTimeListener listener) {
        listeners.addListener(listener);
    }

    /**
     * Adds a listener for SeekedEvents, which are sent when a seek has ended.
     * 
     * @see VideoPlayerEvents.OnSeekedListener
     */
    public void addOnSeekedListener(VideoPlayerEvents.OnSeekedListener listener) {
        listeners.seekedListeners.add(listener);
    }

    /**
     * Adds a listener for 
     * SeekEvents, which are sent when the player responds to a user's request to 
     * seek the timeline.
     * 
     * @see VideoPlayerEvents.OnSeekListener
     */
    public void addOnSeekListener(VideoPlayerEvents.OnSeekListener listener) {
        listeners.seekListeners.add(listener);
    }

    /**
     * Adds a listener for MuteEvents, which are sent whenever a user mutes or un-mutes the player.
     * 
     * @see VideoPlayerEvents.OnMuteListener
     */
    public void addOnMuteListener(VideoPlayerEvents.OnMuteListener listener) {
        listeners.addListener(listener);
    }

    /**
     * Adds a listener for Metadata events.
     * 
     * @see VideoPlayerEvents.OnMetaListener
     */
    public void addOnMetaListener(VideoPlayerEvents.OnMetaListener listener) {
        listeners.metaListeners.add(listener);
    }

    /**
     * Adds a listener for PlaylistItemEvents, which are sent whenever a different playlist item starts playing.
     * 
     * @see VideoPlayerEvents.OnPlaylistItemListener
     */
    public void addOnPlaylistItemListener(VideoPlayerEvents.OnPlaylistItemListener listener) {
        listeners.addListener(listener);
    }

    /**
     * Adds a listener for DisplayClickEvents, which are sent whenever a user clicks on the player's display.
     * 
     * @see VideoPlayerEvents.OnDisplayClickListener
     */
    public void addOnDisplayClickListener(VideoPlayerEvents.OnDisplayClickListener listener) {
        listeners.addListener(listener);
    }

    /**
     * Adds a listener for VisualQualityEvents.
     *
     * @see VideoPlayerEvents.OnVisualQualityListener
     */
    public void addOnVisualQualityListener(VideoPlayerEvents.OnVisualQualityListener listener) {
        listeners.addListener(listener);
    }

    /**
     * Adds a listener for when an {@link AdSource#VAST} ad is requested.
     *
     * @deprecated Use {@link JWPlayerView#addOnAdRequestListener(AdvertisingEvents.OnAdRequestListenerV2)} instead.
     */
    @Deprecated
    public void addOnAdRequestListener(AdvertisingEvents.OnAdRequestListener listener) {
        listeners.adRequestListeners.add(listener);
    }

    /**
     * Adds a listener for when an {@link AdSource#VAST} ad starts playing.
     *
     * @deprecated Use {@link JWPlayerView#addOnAdPlayListener(AdvertisingEvents.OnAdPlayListenerV2)} instead.
     */
    @Deprecated
    public void addOnAdPlayListener(AdvertisingEvents.OnAdPlayListener listener) {
        listeners.adPlayListeners.add(listener);
    }

    /**
     * Adds a listener for when a {@link AdSource#VAST} ad is paused.
     *
     * @deprecated Use {@link JWPlayerView#addOnAdPauseListener(AdvertisingEvents.OnAdPauseListenerV2)} instead.
     */
    @Deprecated
    public void addOnAdPauseListener(AdvertisingEvents.OnAdPauseListener listener) {
        listeners.adPauseListeners.add(listener);
    }

    /**
     * Adds a listener for when a {@link AdSource#VAST} ad is clicked.
     *
     * @deprecated Use {@link JWPlayerView#addOnAdClickListener(AdvertisingEvents.OnAdClickListenerV2)} instead.
     */
    @Deprecated
    public void addOnAdClickListener(AdvertisingEvents.OnAdClickListener listener) {
        listeners.adClickListeners.add(listener);
    }

    /**
     * Adds a listener for ad impressions.
     *
     * @deprecated Use {@link JWPlayerView#addOnAdImpressionListener(AdvertisingEvents.OnAdImpressionListenerV2)} instead.
     */
    @Deprecated
    public void addOnAdImpressionListener(AdvertisingEvents.OnAdImpressionListener listener) {
        listeners.adImpressionListeners.add(listener);
    }

    /**
     * Adds a listener for ad time events.
     * 
     * @see AdvertisingEvents.OnAdTimeListener
     * @deprecated Use {@link JWPlayerView#addOnAdTimeListener(AdvertisingEvents.OnAdTimeListenerV2)} instead.
     */
    @Deprecated
    public void addOnAdTimeListener(AdvertisingEvents.OnAdTimeListener listener) {
        listeners.addListener(listener);
    }

    /**
     * Adds a listener for ad complete events.
     *
     * @see AdvertisingEvents.OnAdCompleteListener
     * @deprecated Use {@link JWPlayerView#addOnAdCompleteListener(AdvertisingEvents.OnAdCompleteListenerV2)} instead.
     */
    @Deprecated
    public void addOnAdCompleteListener(AdvertisingEvents.OnAdCompleteListener listener) {
        listeners.addListener(listener);
    }

    /**
     * This event gets fired after the user clicks the skip ad button.
     * 
     * @see AdvertisingEvents.OnAdSkippedListener
     * @deprecated Use {@link JWPlayerView#addOnAdSkippedListener(AdvertisingEvents.OnAdSkippedListenerV2)} instead.
     */
    @Deprecated
    public void addOnAdSkippedListener(AdvertisingEvents.OnAdSkippedListener listener) {
        listeners.addListener(listener);
    }

    /**
     * Adds a listener for audio track change events.
     * 
     * @see VideoPlayerEvents.OnAudioTrackChangeListener
     * @deprecated Use {@link VideoPlayerEvents.OnAudioTrackChangedListener} instead.
     */
    @Deprecated
    public void addOnAudioTrackChangeListener(VideoPlayerEvents.OnAudioTrackChangeListener listener) {
        listeners.addListener(listener);
    }

    /**
     * This event gets fired when the player changes quality.
     * 
     * @see VideoPlayerEvents.OnQualityChangeListener
     * @deprecated Use {@link VideoPlayerEvents.OnLevelsChangedListener} and {@link VideoPlayerEvents.OnVisualQualityListener} instead.
     */
    @Deprecated
    public void addOnQualityChangeListener(VideoPlayerEvents.OnQualityChangeListener listener) {
        listeners.addListener(listener);
    }

    /**
     * This event gets fired when the player receives a list of quality levels.
     * 
     * @see VideoPlayerEvents.OnQualityLevelsListener
     * @deprecated Use {@link VideoPlayerEvents.OnLevelsListener} and {@link VideoPlayerEvents.OnVisualQualityListener} instead.
     */
    @Deprecated
    public void addOnQualityLevelsListener(VideoPlayerEvents.OnQualityLevelsListener listener) {
        listeners.addListener(listener);
    }

    /**
     * This event fires when the player has an error during setup that prevents playback.
     * 
     * @see VideoPlayerEvents.OnSetupErrorListener
     */
    public void addOnSetupErrorListener(VideoPlayerEvents.OnSetupErrorListener listener) {
        listeners.setupErrorListeners.add(listener);
    }

    /**
     * This event gets fired when the selected caption track changes.
     * 
     * @see VideoPlayerEvents.OnCaptionsChangeListener
     * @deprecated Use {@link VideoPlayerEvents.OnCaptionsChangedListener} instead.
     */
    @Deprecated
    public void addOnCaptionsChangeListener(VideoPlayerEvents.OnCaptionsChangeListener listener) {
        listeners.addListener(listener);
    }

    /**
     * This event gets fired when an advertising is completed.
     * 
     * @see AdvertisingEvents.OnAdCompleteListenerV2
     */
    public void addOnAdCompleteListener(AdvertisingEvents.OnAdCompleteListenerV2 listener) {
        listeners.adCompleteListenersV2.add(listener);
    }

    /**
     * This event gets fired when an ad is skipped.
     * 
     * @see AdvertisingEvents.OnAdSkippedListenerV2
     */
    public void addOnAdSkippedListener(AdvertisingEvents.OnAdSkippedListenerV2 listener) {
        listeners.adSkippedListenersV2.add(listener);
    }

    /**
     * This event is sent when an {@link AdSource#VAST} ad is requested.
     */
    public void addOnAdRequestListener(AdvertisingEvents.OnAdRequestListenerV2 listener) {
        listeners.adRequestListenersV2.add(listener);
    }

    /**
     * This event occurs when an ad starts playing.
     */
    public void addOnAdPlayListener(AdvertisingEvents.OnAdPlayListenerV2 listener) {
        listeners.adPlayListenersV2.add(listener);
    }

    /**
     * This event is sent when a {@link AdSource#VAST} ad is paused.
     */
    public void addOnAdPauseListener(AdvertisingEvents.OnAdPauseListenerV2 listener) {
        listeners.adPauseListenersV2.add(listener);
    }

    /**
     * This event gets fired whenever the user clicks on a {@link AdSource#VAST} ad.
     */
    public void addOnAdClickListener(AdvertisingEvents.OnAdClickListenerV2 listener) {
        listeners.adClickListenersV2.add(listener);
    }

    public void addOnAdImpressionListener(AdvertisingEvents.OnAdImpressionListenerV2 listener) {
        listeners.adImpressionListenersV2.add(listener);
    }

    public void addOnAdTimeListener(AdvertisingEvents.OnAdTimeListenerV2 listener) {
        listeners.adTimeListenersV2.add(listener);
    }

    public void addOnErrorListener(VideoPlayerEvents.OnErrorListenerV2 listener) {
        listeners.errorListenersV2.add(listener);
    }

    /**
     * Close related overlay items.
     */
    public void closeRelatedOverlay() {
        core.setRelatedPluginOpen(false);
    }

    /**
     * Call this method to release the surface.
     */
    public void destroySurface() {
        // Detaches the core's ad tracker; initializeSurface attaches it again.
        core.adTracker.detach();
    }

    /**
     * Exposes the available audio tracks the player has.
     * @return List with AudioTracks.
     */
    public List<AudioTrack> getAudioTracks() {
        return playerModel.audioTracks;
    }

    /**
     * Exposes the available captions the player has.
     * @return List with Captions.
     */
    public List<Caption> getCaptionsList() {
        return playerModel.captions;
    }

    /**
     * Exposes the configuration this view was set up with.
     * Note: Changes to this object will <strong>not</strong> affect the player.
     * @return The PlayerConfig provided to this PlayerView during initialization
     */
    public PlayerConfig getConfig() {
        return config;
    }

    /**
     * Determines whether the player controls are enabled.
     * Player controls can either be initialized using {@link PlayerConfig.Builder#controls(boolean controls)}
     * or by toggling {@link JWPlayerView#setControls(boolean controls)}
     * @return True if controls are enabled, false otherwise.
     */
    public boolean getControls() {
        return playerModel.controlsEnabled;
    }

    /**
     * The player's current audio track index.
     * @return audioTrack index.
     */
    public int getCurrentAudioTrack() {
        return playerModel.audioTrackIndex;
    }

    /**
     * The player's current captions index.
     * @return captions track index.
     */
    public int getCurrentCaptions() {
        return playerModel.captionsIndex;
    }

    /**
     * The index of the current quality level.
     * @return The index of the current quality level.
     */
    public int getCurrentQuality() {
        return playerModel.qualityIndex;
    }

    /**
     * Returns the total media duration.
     * @return Duration of player.
     */
    public long getDuration() {
        return playerModel.duration;
    }

    /**
     * Returns the current state of fullscreen.
     * @return Current state of fullscreen as boolean.
     */
    public boolean getFullscreen() {
        return playerModel.fullscreen;
    }

    /**
     * Returns the current mute/unmute state of the player.
     * @return Mute state of player as boolean.
     */
    public boolean getMute() {
        return playerModel.muted;
    }

    /**
     * The {@link PlaylistItem}s that are currently active in the player.
     * @return PlaylistItems as a List.
     */
    public List<PlaylistItem> getPlaylist() {
        return playerModel.playlist;
    }

    /**
     * Gets the current playlist index.
     * @return Index as integer.
     */
    public int getPlaylistIndex() {
        return playerModel.playlistIndex;
    }

    /**
     * Returns the {@link PlaylistItem} at the index passed to the function.
     * @param index The index of the playlist item to query.
     * @return PlaylistItem as {@link PlaylistItem}.
     */
    public PlaylistItem getPlaylistItem(int index) {
        return playerModel.getPlaylistItem(index);
    }

    /**
     * The current playback position.
     * @return Current position in player as long.
     */
    public long getPosition() {
        return playerModel.position;
    }

    /**
     * A list of the available quality levels.
     * @return List of available quality levels.
     */
    public List<QualityLevel> getQualityLevels() {
        return playerModel.qualityLevels;
    }

    /**
     * The player's current state.
     * @return The current {@link PlayerState}.
     */
    public PlayerState getState() {
        return playerModel.state;
    }

    /**
     * Gets the Android version of this library.
     * @return The version of this library.
     */
    public String getVersionCode() {
        return VersionUtil.getVersionCode(getContext());
    }

    /**
     * Gets the visual quality of the current playback.
     * @return The VisualQuality object of the current playback.
     */
    public VisualQuality getVisualQuality() {
        return playerModel.visualQuality;
    }

    /**
     * Call this method to initialize the surface.
     */
    public void initializeSurface() {
        // Re-attaches the ad tracker that destroySurface detached.
        core.adTracker.attach();
    }

    /**
     * Load a new playlist into the player.
     * @param playlist Playlist to load into player.
     * @param advertising Advertising to apply to the playlist, may be null.
     */
    public void load(List<PlaylistItem> playlist, AdvertisingBase advertising) {
        // The view's config and the core's config are separate objects, so both get the new
        // playlist and advertising. setup then re-runs on the core's copy. A null advertising
        // loads the playlist without ads.
        config.setPlaylist(playlist);
        config.setAdvertising(advertising);
        core.config.setPlaylist(playlist);
        core.config.setAdvertising(advertising);
        core.setup(core.config);
    }

    /**
     * Load a single item into the player.
     * @param item The item to load; a copy of it is loaded.
     */
    public void load(PlaylistItem item) {
        ArrayList<PlaylistItem> playlist = new ArrayList<>();
        // The item is copied, so later changes to the caller's object do not reach the loaded
        // playlist.
        playlist.add(new PlaylistItem(item));
        load(playlist);
    }

    /**
     * Load a new playlist into the player without advertising.
     * @param playlist Playlist to load into player.
     */
    public void load(List<PlaylistItem> playlist) {
        load(playlist, null);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Same null case as setLayoutParams. On attach, the manager is given the params the parent
        // assigned.
        if (fullscreenManager != null) {
            fullscreenManager.updateLayoutParams(getLayoutParams());
        }
    }

    /**
     * Cleans up the plugin, and all its processes.
     */
    public void onDestroy() {
        if (fullscreenManager.handler != null) {
            fullscreenManager.handler.onDestroy();
        }

        // initTask belongs to the shared CoreManager, not to this view. Clearing the field lets
        // the next initPlayer start a new one. Cancelling it stops the download for every view
        // registered with that manager, so it is done only when the last view is destroyed.
        CoreManager coreManager = sharedCache;
        activeViews--;
        AsyncTask initTask = activeViews == 0 ? coreManager.initTask : null;
        if (initTask != null) {
            initTask.cancel(true);
            coreManager.initTask = null;
        }
        AsyncTask downloadTask = activeViews == 0 ? coreManager.downloadTask : null;
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }

        ProviderRegistry providerRegistry = core.providerRegistry;
        // Slot 0 of providerRegistry is the native provider, cast to AdPlaybackController here and
        // in onPause, onResume and setBackgroundAudio. Its ad player is torn down only while that
        // provider is the current one.
        if (providerRegistry.currentIndex == 0) {
            AdPlayer adPlayer = ((AdPlaybackController) providerRegistry.providers[0]).adPlayer;
            adPlayer.destroyed = true;
            adPlayer.receiver.unregister();
            adPlayer.release(true);
        }

        // Detaches the adapter from each of the cast manager's five listener lists.
        CastListenerAdapter castListener = core.castListener;
        if (castListener != null) {
            castListener.castManager.removeApplicationListener(castListener);
            castListener.castManager.removeConnectionListener(castListener);
            castListener.castManager.removeDeviceListener(castListener);
            castListener.castManager.removeErrorListener(castListener);
            castListener.castManager.removePlayerListener(castListener);
        }

        OrientationController orientationController = core.orientationController;
        if (orientationController != null) {
            orientationController.orientationListener.disable();
        }

        // The web view is taken out of the hierarchy before destroy(), since a WebView should not
        // be destroyed while still attached.
        removeView(webView);
        if (webView != null) {
            webView.destroy();
        }
    }

    /**
     * Halts playback of the plugin.
     *
     * This is called by the application when the parent activity is suspended.
     */
    public void onPause() {
        // An IMA ad that is playing is paused through its ads manager. The native provider block
        // below runs only when no IMA ad is playing, so the two paths never both act.
        if (core.imaHandler != null && core.imaHandler.adsManager != null && core.imaHandler.isAdPlaying()) {
            core.imaHandler.adsManager.pause();
        }
        if (core.providerRegistry.currentIndex == 0) {
            ImaController imaHandler = core.imaHandler;
            if (imaHandler == null || !imaHandler.isAdPlaying()) {
                AdPlaybackController player = (AdPlaybackController) core.providerRegistry.providers[0];
                // With background audio, the content player is only flagged paused and the ad
                // player paused. Play state and position are not saved, and core.setPaused is
                // skipped.
                if (player.backgroundAudio) {
                    player.mediaPlayer.setPaused(true);
                    player.adPlayer.pause();
                } else {
                    VideoPlayer mediaPlayer = player.mediaPlayer;
                    if (mediaPlayer != null) {
                        // Remember the playback state so it can be restored on resume
                        player.resumePlayback = player.playbackState.playWhenReady;
                        if (!player.isLive) {
                            // Position is saved only for non-live media. hasSavedPosition marks
                            // savedPosition as holding a value.
                            player.savedPosition = mediaPlayer.getCurrentPosition();
                            player.hasSavedPosition = true;
                        }
                        player.pause(false);
                    }
                }
                if (!player.backgroundAudio) {
                    core.setPaused(true);
                }
            }
        }

        JsUtil.evaluateJavascript(core.webView, "localStorage.removeItem('jwplayer.mute');");

        CastManager castManager = core.castManager;
        if (castManager != null) {
            castManager.decrementUiCounter();
        }

        if (fullscreenManager.handler != null) {
            fullscreenManager.handler.onPause();
        }
    }

    /**
     * Continues playback of the plugin when applicable.
     *
     * This is called by the application when the parent activity is resumed.
     */
    public void onResume() {
        // Mirrors onPause: a playing IMA ad resumes through its ads manager. Otherwise the native
        // provider resumes itself when it is the current provider.
        if (core.imaHandler != null && core.imaHandler.adsManager != null && core.imaHandler.isAdPlaying()) {
            core.imaHandler.adsManager.resume();
        }
        if (core.providerRegistry.currentIndex == 0) {
            ImaController imaHandler = core.imaHandler;
            if (imaHandler == null || !imaHandler.isAdPlaying()) {
                AdPlaybackController player = (AdPlaybackController) core.providerRegistry.providers[0];
                player.resume();
            }
        }

        CastManager castManager = core.castManager;
        if (castManager != null) {
            castManager.incrementUiCounter();
        }

        if (fullscreenManager.handler != null) {
            fullscreenManager.handler.onResume();
        }
    }

    /**
     * Open related overlay items.
     */
    public void openRelatedOverlay() {
        core.setRelatedPluginOpen(true);
    }

    /**
     * Pauses playback of the player.
     */
    public void pause() {
        // Runs on the web player through script.
        core.evaluateScript("playerInstance.pause();");
    }

    /**
     * Unlike pause(), this goes straight to the core instead of through the JavaScript player.
     */
    public void pause(boolean state) {
        core.setPaused(state);
    }

    /**
     * Starts playback of the player.
     */
    public void play() {
        core.evaluateScript("playerInstance.play();");
    }

    /**
     * Unlike play(), this goes straight to the core instead of through the JavaScript player.
     */
    public void play(boolean state) {
        core.setPlaying(state);
    }

    /**
     * Plays a specific {@link AdSource#VAST} advertisement until completion.
     * @param tag a VAST tag to play
     */
    public void playAd(String... tag) {
        // The varargs tags are passed on as given. With no tags, an empty array reaches
        // core.playAds.
        core.playAds(AdSource.VAST, tag);
    }

    /**
     * Plays an advertisement from the given source until completion.
     * @param source the type of the ad tag
     * @param tag the ad tag to play
     */
    public void playAd(AdSource source, String... tag) {
        core.playAds(source, tag);
    }
    
    /**
     * Start playback from playlist item with index.
     */
    public void playlistItem(int index) {
        // index is an int, so the concatenated script is always a well-formed call. No range check
        // is done here.
        core.evaluateScript("playerInstance.playlistItem(" + index + ");");
    }

    /**
     * Removes a previously added AdClickListener from the player.
     * 
     * @see AdvertisingEvents.OnAdClickListener
     * @deprecated Use {@link JWPlayerView#removeOnAdClickListener(AdvertisingEvents.OnAdClickListenerV2)} instead.
     */
    @Deprecated
    public boolean removeOnAdClickListener(AdvertisingEvents.OnAdClickListener listener) {
        return listeners.adClickListeners.remove(listener);
    }
    
    /**
     * Removes a previously added OnAdCompanionsListener from the player.
     * 
     * @see AdvertisingEvents.OnAdCompanionsListener
     */
    public boolean removeOnAdCompanionsListener(AdvertisingEvents.OnAdCompanionsListener listener) {
        return listeners.adCompanionsListeners.remove(listener);
    }

    /**
     * Removes a previously added OnAdCompleteListener from the player.
     *
     * @see AdvertisingEvents.OnAdCompleteListener
     * @deprecated Use {@link JWPlayerView#removeOnAdCompleteListener(AdvertisingEvents.OnAdCompleteListenerV2)} instead.
     */
    @Deprecated
    public boolean removeOnAdCompleteListener(AdvertisingEvents.OnAdCompleteListener listener) {
        return listeners.removeListener(listener);
    }

    /**
     * Removes a previously added OnAdErrorListener from the player.
     * @see AdvertisingEvents.OnAdErrorListener
     */
    public boolean removeOnAdErrorListener(AdvertisingEvents.OnAdErrorListener listener) {
        return listeners.removeListener(listener);
    }

    /**
     * Removes a previously added OnAdStartedListener from the player.
     * @see AdvertisingEvents.OnAdStartedListener
     */
    public boolean removeOnAdStartedListener(AdvertisingEvents.OnAdStartedListener listener) {
        return listeners.adStartedListeners.remove(listener);
    }

    /**
     * Removes a previously added BeforeCompleteListener from the player.
     * 
     * @see AdvertisingEvents.OnBeforeCompleteListener
     */
    public boolean removeOnBeforeCompleteListener(AdvertisingEvents.OnBeforeCompleteListener listener) {
        return listeners.beforeCompleteListeners.remove(listener);
    }

    /**
     * Removes a previously added BeforePlayListener from the player.
     * 
     * @see AdvertisingEvents.OnBeforePlayListener
     */
    public boolean removeOnBeforePlayListener(AdvertisingEvents.OnBeforePlayListener listener) {
        return listeners.beforePlayListeners.remove(listener);
    }

    /**
     * Removes a previously added ControlsListener from the player.
     * 
     * @see VideoPlayerEvents.OnControlsListener
     */
    public boolean removeOnControlsListener(VideoPlayerEvents.OnControlsListener listener) {
        return listeners.controlsListeners.remove(listener);
    }

    /**
     * Removes a previously added FullscreenListener from the player.
     *
     * @deprecated Use {@link JWPlayerView#removeOnFullscreenListener(VideoPlayerEvents.OnFullscreenListener)} instead.
     */
    @Deprecated
    public boolean removeOnFullscreenlistener(VideoPlayerEvents.OnFullscreenListener listener) {
        return listeners.removeListener(listener);
    }

    /**
     * Removes a previously added FullscreenListener from the player.
     * 
     * @see VideoPlayerEvents.OnFullscreenListener
     */
    public boolean removeOnFullscreenListener(VideoPlayerEvents.OnFullscreenListener listener) {
        return listeners.removeListener(listener);
    }

    /**
     * Removes a previously added LevelsListener from the player.
     * 
     * @see VideoPlayerEvents.OnLevelsListener
     */
    public boolean removeOnLevelsListener(VideoPlayerEvents.OnLevelsListener listener) {
        return listeners.levelsListeners.remove(listener);
    }

    /**
     * Removes a previously added LevelsChangedListener from the player.
     * 
     * @see VideoPlayerEvents.OnLevelsChangedListener
     */
    public boolean removeOnLevelsChangedListener(VideoPlayerEvents.OnLevelsChangedListener listener) {
        return listeners.levelsChangedListeners.remove(listener);
    }

    /**
     * Removes a previously added PlayListener from the player.
     * 
     * @see VideoPlayerEvents.OnPlayListener
     */
    public boolean removeOnPlayListener(VideoPlayerEvents.OnPlayListener listener) {
        return listeners.playListeners.remove(listener);
    }

    /**
     * Removes a previously added PlaylistListener from the player.
     * 
     * @see VideoPlayerEvents.OnPlaylistListener
     */
    public boolean removeOnPlaylistListener(VideoPlayerEvents.OnPlaylistListener listener) {
        return listeners.playlistListeners.remove(listener);
    }

    /**
     * Removes a previously added PlaylistCompleteListener from the player.
     * 
     * @see VideoPlayerEvents.OnPlaylistCompleteListener
     */
    public boolean removeOnPlaylistCompleteListener(VideoPlayerEvents.OnPlaylistCompleteListener listener) {
        return listeners.playlistCompleteListeners.remove(listener);
    }

    /**
     * Removes a previously added RelatedOpenListener from the player.
     * 
     * @see VideoPlayerEvents.OnRelatedOpenListener
     */
    public boolean removeOnRelatedOpenListener(VideoPlayerEvents.OnRelatedOpenListener listener) {
        return listeners.relatedOpenListeners.remove(listener);
    }

    /**
     * Removes a previously added RelatedCloseListener from the player.
     * 
     * @see VideoPlayerEvents.OnRelatedCloseListener
     */
    public boolean removeOnRelatedCloseListener(VideoPlayerEvents.OnRelatedCloseListener listener) {
        return listeners.relatedCloseListeners.remove(listener);
    }

    /**
     * Removes a previously added RelatedPlayListener from the player.
     * 
     * @see VideoPlayerEvents.OnRelatedPlayListener
     */
    public boolean removeOnRelatedPlayListener(VideoPlayerEvents.OnRelatedPlayListener listener) {
        return listeners.relatedPlayListeners.remove(listener);
    }

    /**
     * Removes a previously added AudioTracksListener from the player.
     *
     * @see VideoPlayerEvents.OnAudioTracksListener
     */
    public boolean removeOnAudioTracksListener(VideoPlayerEvents.OnAudioTracksListener listener) {
        return listeners.audioTracksListeners.remove(listener);
    }

    /**
     * Removes a previously added OnAudioTrackChangedListener from the player.
     *
     * @see VideoPlayerEvents.OnAudioTrackChangedListener
     */
    public boolean removeOnAudioTrackChangedListener(VideoPlayerEvents.OnAudioTrackChangedListener listener) {
        return listeners.audioTrackChangedListeners.remove(listener);
    }

    /**
     * Removes a previously added CompleteListener from the player.
     * 
     * @see VideoPlayerEvents.OnCompleteListener
     */
    public boolean removeOnCompleteListener(VideoPlayerEvents.OnCompleteListener listener) {
        return listeners.completeListeners.remove(listener);
    }

    /**
     * Removes a previously added ErrorListener from the player.
     * 
     * @see VideoPlayerEvents.OnErrorListener
     * @deprecated Use {@link JWPlayerView#removeOnErrorListener(VideoPlayerEvents.OnErrorListenerV2 listener)} instead.
     */
    @Deprecated
    public boolean removeOnErrorListener(VideoPlayerEvents.OnErrorListener listener) {
        return listeners.errorListeners.remove(listener);
    }

    /**
     * Removes a previously added BufferListener from the player.
     * 
     * @see VideoPlayerEvents.OnBufferListener
     */
    public boolean removeOnBufferListener(VideoPlayerEvents.OnBufferListener listener) {
        return listeners.bufferListeners.remove(listener);
    }

    /**
     * Removes a previously added BufferChangeListener from the player.
     * 
     * @see VideoPlayerEvents.OnBufferChangeListener
     */
    public boolean removeOnBufferChangeListener(VideoPlayerEvents.OnBufferChangeListener listener) {
        return listeners.bufferChangeListeners.remove(listener);
    }

    /**
     * Removes a previously added FirstFrameListener from the player.
     * 
     * @see VideoPlayerEvents.OnFirstFrameListener
     */
    public boolean removeOnFirstFrameListener(VideoPlayerEvents.OnFirstFrameListener listener) {
        return listeners.firstFrameListeners.remove(listener);
    }

    /**
     * Removes a previously added IdleListener from the player.
     * 
     * @see VideoPlayerEvents.OnIdleListener
     */
    public boolean removeOnIdleListener(VideoPlayerEvents.OnIdleListener listener) {
        return listeners.idleListeners.remove(listener);
    }

    /**
     * Removes a previously added PauseListener from the player.
     * 
     * @see VideoPlayerEvents.OnPauseListener
     */
    public boolean removeOnPauseListener(VideoPlayerEvents.OnPauseListener listener) {
        return listeners.pauseListeners.remove(listener);
    }

    /**
     * Removes a previously added TimeListener from the player.
     * 
     * @see VideoPlayerEvents.OnTimeListener
     */
    public boolean removeOnTimeListener(VideoPlayerEvents.OnTimeListener listener) {
        return listeners.timeListeners.remove(listener);
    }

    /**
     * Removes a previously added SeekedListener from the player.
     * 
     * @see VideoPlayerEvents.OnSeekedListener
     */
    public boolean removeOnSeekedListener(VideoPlayerEvents.OnSeekedListener listener) {
        return listeners.seekedListeners.remove(listener);
    }

    /**
     * Removes a previously added SeekListener from the player.
     * 
     * @see VideoPlayerEvents.OnSeekListener
     */
    public boolean removeOnSeekListener(VideoPlayerEvents.OnSeekListener listener) {
        return listeners.seekListeners.remove(listener);
    }

    /**
     * Removes a previously added SetupErrorListener from the player.
     *
     * @see VideoPlayerEvents.OnSetupErrorListener
     */
    public boolean removeOnSetupErrorListener(VideoPlayerEvents.OnSetupErrorListener listener) {
        return listeners.setupErrorListeners.remove(listener);
    }

    /**
     * Removes a previously added MuteListener from the player.
     * 
     * @see VideoPlayerEvents.OnMuteListener
     */
    public boolean removeOnMuteListener(VideoPlayerEvents.OnMuteListener listener) {
        return listeners.muteListeners.remove(listener);
    }

    /**
     * Removes a previously added MetaListener from the player.
     * 
     * @see VideoPlayerEvents.OnMetaListener
     */
    public boolean removeOnMetaListener(VideoPlayerEvents.OnMetaListener listener) {
        return listeners.metaListeners.remove(listener);
    }

    /**
     * Removes a previously added PlaylistItemListener from the player.
     * 
     * @see VideoPlayerEvents.OnPlaylistItemListener
     */
    public boolean removeOnPlaylistItemListener(VideoPlayerEvents.OnPlaylistItemListener listener) {
        return listeners.removeListener(listener);
    }

    /**
     * Removes a previously added DisplayClickListener from the player.
     * 
     * @see VideoPlayerEvents.OnDisplayClickListener
     */
    public boolean removeOnDisplayClickListener(VideoPlayerEvents.OnDisplayClickListener listener) {
        return listeners.displayClickListeners.remove(listener);
    }

    /**
     * Removes a previously added AdPlayListener from the player.
     *
     * @see AdvertisingEvents.OnAdPlayListener
     *
     * @deprecated Use {@link JWPlayerView#removeOnAdPlayListener(AdvertisingEvents.OnAdPlayListenerV2)} instead.
     */
    @Deprecated
    public boolean removeOnAdPlayListener(AdvertisingEvents.OnAdPlayListener listener) {
        return listeners.adPlayListeners.remove(listener);
    }

    /**
     * Removes a previously added AdRequestListener from the player.
     *
     * @see AdvertisingEvents.OnAdRequestListener
     *
     * @deprecated Use {@link JWPlayerView#removeOnAdRequestListener(AdvertisingEvents.OnAdRequestListenerV2)} instead.
     */
    @Deprecated
    public boolean removeOnAdRequestListener(AdvertisingEvents.OnAdRequestListener listener) {
        return listeners.adRequestListeners.remove(listener);
    }

    /**
     * Removes a previously added OnAdPauseListener from the player.
     *
     * @see AdvertisingEvents.OnAdPauseListener
     *
     * @deprecated Use {@link JWPlayerView#removeOnAdPauseListener(AdvertisingEvents.OnAdPauseListenerV2)} instead.
     */
    @Deprecated
    public boolean removeOnAddPauseListener(AdvertisingEvents.OnAdPauseListener listener) {
        return listeners.adPauseListeners.remove(listener);
    }

    /**
     * Removes a previously added OnAdPauseListenerV2 from the player.
     *
     * @see AdvertisingEvents.OnAdPauseListenerV2
     */
    public boolean removeOnAdPauseListener(AdvertisingEvents.OnAdPauseListenerV2 listener) {
        return listeners.adPauseListenersV2.remove(listener);
    }

    /**
     * Removes a previously added AdTimeListener from the player.
     *
     * @see AdvertisingEvents.OnAdTimeListener
     *
     * @deprecated Use {@link JWPlayerView#removeOnAdTimeListener(AdvertisingEvents.OnAdTimeListenerV2)} instead.
     */
    @Deprecated
    public boolean removeOnAdTimeListener(AdvertisingEvents.OnAdTimeListener listener) {
        return listeners.adTimeListeners.remove(listener);
    }

    /**
     * Removes a previously added AdImpressionListener from the player.
     *
     * @see AdvertisingEvents.OnAdImpressionListener
     *
     * @deprecated Use {@link JWPlayerView#removeOnAdImpressionListener(AdvertisingEvents.OnAdImpressionListenerV2 listener)} instead.
     */
    @Deprecated
    public boolean removeOnAdImpressionListener(AdvertisingEvents.OnAdImpressionListener listener) {
        return listeners.adImpressionListeners.remove(listener);
    }

    /**
     * Removes a previously added OnAdSkippedListener from the player.
     *
     * @see AdvertisingEvents.OnAdSkippedListener
     *
     * @deprecated Use {@link JWPlayerView#removeOnAdSkippedListener(AdvertisingEvents.OnAdSkippedListenerV2 listener)} instead.
     */
    @Deprecated
    public boolean removeOnAdSkippedListener(AdvertisingEvents.OnAdSkippedListener listener) {
        return listeners.removeListener(listener);
    }

    /**
     * Removes a previously added OnAudioTrackChangeListener from the player.
     *
     * @see VideoPlayerEvents.OnAudioTrackChangeListener
     *
     * @deprecated Use {@link JWPlayerView#removeOnAudioTrackChangedListener(VideoPlayerEvents.OnAudioTrackChangedListener listener)} instead.
     */
    @Deprecated
    public boolean removeOnAudioTrackChangeListener(VideoPlayerEvents.OnAudioTrackChangeListener listener) {
        return listeners.audioTrackChangeListeners.remove(listener);
    }

    /**
     * Removes a previously added OnQualityChangeListener from the player.
     *
     * @see VideoPlayerEvents.OnQualityChangeListener
     *
     * @deprecated Use {@link JWPlayerView#removeOnLevelsChangedListener(VideoPlayerEvents.OnLevelsChangedListener listener)}
     * and {@link JWPlayerView#removeOnVisualQualityListener(VideoPlayerEvents.OnVisualQualityListener listener)} instead.
     */
    @Deprecated
    public boolean removeOnQualityChangeListener(VideoPlayerEvents.OnQualityChangeListener listener) {
        return listeners.qualityChangeListeners.remove(listener);
    }

    /**
     * Removes a previously added OnQualityLevelsListener from the player.
     *
     * @see VideoPlayerEvents.OnQualityLevelsListener
     *
     * @deprecated Use {@link JWPlayerView#removeOnLevelsListener(VideoPlayerEvents.OnLevelsListener listener)}
     * and {@link JWPlayerView#removeOnVisualQualityListener(VideoPlayerEvents.OnVisualQualityListener listener)} instead.
     */
    @Deprecated
    public boolean removeOnQualityLevelsListener(VideoPlayerEvents.OnQualityLevelsListener listener) {
        return listeners.qualityLevelsListeners.remove(listener);
    }

    /**
     * Removes a previously added OnCaptionsListListener from the player.
     *
     * @see VideoPlayerEvents.OnCaptionsListListener
     */
    public boolean removeOnCaptionsListListener(VideoPlayerEvents.OnCaptionsListListener listener) {
        return listeners.captionsListListeners.remove(listener);
    }

    /**
     * Removes a previously added OnCaptionsChangeListener from the player.
     *
     * @see VideoPlayerEvents.OnCaptionsChangeListener
     *
     * @deprecated Use {@link JWPlayerView#removeOnCaptionsChangedListener(VideoPlayerEvents.OnCaptionsChangedListener listener)} instead.
     */
    @Deprecated
    public boolean removeOnCaptionsChangeListener(VideoPlayerEvents.OnCaptionsChangeListener listener) {
        return listeners.captionsChangeListeners.remove(listener);
    }

    /**
     * Removes a previously added OnCaptionsChangedListener from the player.
     *
     * @see VideoPlayerEvents.OnCaptionsChangedListener
     */
    public boolean removeOnCaptionsChangedListener(VideoPlayerEvents.OnCaptionsChangedListener listener) {
        return listeners.captionsChangedListeners.remove(listener);
    }

    /**
     * Removes a previously added OnAdCompleteListenerV2 from the player.
     *
     * @see AdvertisingEvents.OnAdCompleteListenerV2
     */
    public boolean removeOnAdCompleteListener(AdvertisingEvents.OnAdCompleteListenerV2 listener) {
        return listeners.adCompleteListenersV2.remove(listener);
    }

    /**
     * Removes a previously added OnAdSkippedListenerV2 from the player.
     *
     * @see AdvertisingEvents.OnAdSkippedListenerV2
     */
    public boolean removeOnAdSkippedListener(AdvertisingEvents.OnAdSkippedListenerV2 listener) {
        return listeners.adSkippedListenersV2.remove(listener);
    }

    public boolean removeOnAdClickListener(AdvertisingEvents.OnAdClickListenerV2 listener) {
        return listeners.adClickListenersV2.remove(listener);
    }

    public boolean removeOnAdImpressionListener(AdvertisingEvents.OnAdImpressionListenerV2 listener) {
        return listeners.adImpressionListenersV2.remove(listener);
    }

    public boolean removeOnAdPlayListener(AdvertisingEvents.OnAdPlayListenerV2 listener) {
        return listeners.adPlayListenersV2.remove(listener);
    }

    public boolean removeOnAdRequestListener(AdvertisingEvents.OnAdRequestListenerV2 listener) {
        return listeners.adRequestListenersV2.remove(listener);
    }

    public boolean removeOnAdTimeListener(AdvertisingEvents.OnAdTimeListenerV2 listener) {
        return listeners.adTimeListenersV2.remove(listener);
    }

    public boolean removeOnErrorListener(VideoPlayerEvents.OnErrorListenerV2 listener) {
        return listeners.errorListenersV2.remove(listener);
    }
    
    /**
     * Removes a previously added OnVisualQualityListener from the player.
     *
     * @see VideoPlayerEvents.OnVisualQualityListener
     */
    public boolean removeOnVisualQualityListener(VideoPlayerEvents.OnVisualQualityListener listener) {
        return listeners.visualQualityListeners.remove(listener);
    }
    
    /**
     * Seek to a position in the media.
     * @param position New player playback position.
     */
    public void seek(long position) {
        core.seekTo(position);
    }

    /**
     * Seek to a position in the media.
     * @param position New player playback position.
     * @deprecated Use {@link JWPlayerView#seek(long)} instead.
     */
    @Deprecated
    public void seek(int position) {
        // Widened to long; every int value fits.
        core.seekTo((long) position);
    }

    /**
     * Method used to customize automatic pausing/resuming of playback when the activity goes to background/foreground.
     *
     * @param backgroundAudio If <code>true</code>, allow playback to continue.
     *                        If <code>false</code>, player will pause during <code>onPause()</code>
     *                        and resume during <code>onResume()</code>.
     */
    public void setBackgroundAudio(boolean backgroundAudio) {
        // Always casts slot 0, whether or not it is the current provider, so the flag is already
        // set when onPause reads it.
        AdPlaybackController adController = (AdPlaybackController) core.providerRegistry.providers[0];
        adController.backgroundAudio = backgroundAudio;
    }

    /**
     * Used internally to configure the player's controlbar display.
     * @param controls True to enable controls. False to disable controls.
     */
    public void setControls(boolean controls) {
        // Hide the loading spinner when controls are disabled
        if (!controls) {
            removeSpinner();
        }
        // getControls reads this model flag, which is updated before the core is told.
        core.playerModel.controlsEnabled = controls;
        core.setControls(controls);
    }

    /**
     * Sets the player's current audio track to the index you specify.
     * @param index audioTrack index.
     */
    public void setCurrentAudioTrack(int index) {
        // Same as playlistItem: an int index is written into the script unchecked.
        core.evaluateScript("playerInstance.setCurrentAudioTrack(" + index + ");");
    }

    /**
     * Sets the player's current captions track to the index you specify.
     * @param index captions index.
     */
    public void setCurrentCaptions(int index) {
        // Same as playlistItem: an int index is written into the script unchecked.
        core.evaluateScript("playerInstance.setCurrentCaptions(" + index + ");");
    }

    /**
     * Loads the specified video quality level.
     * @param index The numeric index of the desired quality level.
     */
    public void setCurrentQuality(int index) {
        // Same as playlistItem: an int index is written into the script unchecked.
        core.evaluateScript("playerInstance.setCurrentQuality(" + index + ");");
    }

    /**
     * Enter or exit fullscreen mode.
     * @param fullscreen Go fullscreen or exit fullscreen.
     * @param allowRotation Passed on to the fullscreen handler.
     */
    public void setFullscreen(boolean fullscreen, boolean allowRotation) {
        // The rotation flag reaches the handler before the fullscreen script is sent.
        if (fullscreenManager.handler != null) {
            fullscreenManager.handler.onAllowRotationChanged(allowRotation);
        }

        core.evaluateScript("playerInstance.setFullscreen(" + fullscreen + ");");
    }

    /**
     * Provide an implementation of the FullscreenHandler interface to adjust behavior
     * when fullscreen changes happen.
     * @param handler The implementation of {@link FullscreenHandler} to use.
     */
    public void setFullscreenHandler(FullscreenHandler handler) {
        fullscreenManager.setHandler(handler);
    }

    /**
     * Updates the layout parameters of this view and keep the fullscreen manager in sync.
     * @param params Parameters as defined in {@link android.view.ViewGroup.LayoutParams}.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // fullscreenManager is null in edit mode, hence the check. The manager receives the new
        // params before the view applies them.
        if (fullscreenManager != null) {
            fullscreenManager.updateLayoutParams(params);
        }

        super.setLayoutParams(params);
    }

    /**
     * Toggles the player's mute state.
     */
    public void setMute() {
        // Update local config object
        config.setMute(!config.getMute());
        // Each config is flipped on its own, so they stay equal only if they were equal before the
        // call. The script toggles the web player without passing a value.
        core.config.setMute(!core.config.getMute());

        core.evaluateScript("playerInstance.setMute();");
    }

    public void setMute(boolean mute) {
        config.setMute(mute);
        core.config.setMute(mute);

        core.evaluateScript("playerInstance.setMute(" + mute + ");");
    }

    /**
     * Loads and displays a skin into the player.
     * @param skin The Skin to load
     */
    public void setSkin(Skin skin) {
        String skinClass = skin.getCssClassname();

        // The replace script needs the previous class name, so core.skinClass may only be
        // overwritten after the script has been built.
        core.evaluateScript(WebPlayerController.buildClassReplaceScript("container", core.skinClass, skinClass));
        core.skinClass = skinClass;

        // Update local config object
        core.config.clearSkinConfig();
        // Locale.US keeps the lower-casing independent of the device locale; the Turkish dotted
        // and dotless i is the classic case.
        core.config.setSkinName(skin.toString().toLowerCase(Locale.US));
    }

    /**
     * Loads a custom skin into the player.
     * @param skin The skin to load
     */
    public void setSkin(String skin) {
        // A fresh latch with a count of 1 is installed before the new load starts, so a single
        // countDown releases everything waiting on this skin. A load still in progress is
        // cancelled first.
        core.skinLatch = new CountDownLatch(1);
        AsyncTask<String, Void, String> skinTask = core.skinTask;
        if (skinTask != null) {
            skinTask.cancel(true);
        }
        core.setSkinLoaded(false);
        // The skin string is the task's only argument. The new task replaces core.skinTask so a
        // later call can cancel it.
        core.skinTask = new SkinLoaderTask(core.context, core).execute(new String[]{skin});
    }

    /**
     * Sets whether or not to use the fullscreen layout flags.
     *
     * Note: If using a customized handler, this method <b>must</b> be called <b>before</b>
     * {@link #setFullscreenHandler(FullscreenHandler)}
     *
     * @param value Whether or not to use the fullscreen layout flags.
     */
    public void setUseFullscreenLayoutFlags(boolean value) {
        // Stored on the manager and, if a handler is installed, forwarded to it at once.
        fullscreenManager.useLayoutFlags = value;

        if (fullscreenManager.handler != null) {
            fullscreenManager.handler.setUseFullscreenLayoutFlags(value);
        }
    }

    /**
     * Sets the handler for window.open calls from the player.
     */
    public void setWindowOpenHandler(OnMessageListener msgListener) {
        core.resourceLoader.windowOpenHandler = msgListener;
    }

    /**
     * Sets up the player with the given {@link PlayerConfig}.
     * A copy of the configuration is handed to the player.
     */
    public void setup(PlayerConfig config) {
        this.config = config;
        // As in initPlayer, the caller's object is kept for getConfig and the core works on a
        // copy.
        PlayerConfig coreConfig = new PlayerConfig(config);
        core.setup(coreConfig);
    }

    /**
     * Stops playback and unloads the video.
     */
    public void stop() {
        core.evaluateScript("playerInstance.stop();");
    }

    private void initPlayer(Context context, PlayerConfig config, PlayerOptions loader) {
        this.config = config;
        // The core gets its own copy of the configuration, while this.config keeps the caller's
        // object. This is why load() and setMute() write to both objects.
        PlayerConfig coreConfig = new PlayerConfig(config);

        // Set black background
        this.setBackgroundColor(0xFF000000);

        // Setup layout for Webview
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        params.gravity = Gravity.CENTER;

        // Create player
        PlayerWebView webView = new PlayerWebView(context);
        webView.setLayoutParams(params);

        // Pass to plugin view
        addView(webView);
        this.webView = webView;
        // listeners, playerModel and fullscreenManager are all taken from the core, so it must be
        // created first. These fields stay null when the view is built in edit mode.
        core = PlayerFactory.createPlayer(context, coreConfig, JWPlayerView.this, webView, loader);
        listeners = core.eventBus;
        playerModel = core.playerModel;
        fullscreenManager = core.fullscreenHandler;

        // DefaultFullscreenHandler needs an Activity. With any other context no handler is
        // installed, so fullscreenManager.handler can be null and every use of it is checked.
        if (context instanceof Activity) {
            fullscreenManager.setHandler(new DefaultFullscreenHandler((Activity) getContext(), JWPlayerView.this));
        }

        // Setup loading spinner
        if (config.getControls() && playerModel.controlsEnabled) {
            // The spinner is shown only when both the config and the model have controls enabled.
            // It is added after the web view, so FrameLayout draws it on top. An existing
            // progressBar is reused rather than created again.
            if (progressBar == null) {
                progressBar = new ProgressBar(getContext());
            }

            FrameLayout.LayoutParams progressBarParams =
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            Gravity.CENTER);

            addView(progressBar, progressBarParams);
        }

        // The shared CoreManager holds this listener, the core, the event bus and the loader only
        // through weak references. So each one is also kept by this view: cacheListener, core and
        // listeners are fields, and the loader sits in refreshListeners. Without that strong hold,
        // a registration could be collected while the view is still in use.
        cacheListener = new CoreManager.StopListener() {
            @Override
            public final void stop() {
                // Removes only this view's spinner when the shared manager reports its stop.
                JWPlayerView.hideSpinner(JWPlayerView.this);
            }
        };

        String version = VersionUtil.getVersionCode(context);
        // One CoreManager serves every player view in the process and is created lazily by the
        // first view. It is given the application context, so the shared instance does not keep
        // that first Activity alive.
        if (CoreManager.instance == null) {
            CoreManager.instance = new CoreManager(context.getApplicationContext(), version);
        }
        sharedCache = CoreManager.instance;
        activeViews++;

        EventBus listeners = this.listeners;
        core.resourceLoader.coreManager = sharedCache;
        // The core is weakly held here; the core field keeps it alive.
        sharedCache.playerControllers.add(new WeakReference<>(core));
        sharedCache.eventBuses.add(new WeakReference<>(listeners));
        sharedCache.stopListeners.add(new WeakReference<>(cacheListener));
        // The loader is weakly held here; refreshListeners keeps it alive.
        sharedCache.readyListeners.add(new WeakReference<>(loader));
        // Start the shared initialization only once
        if (sharedCache.initTask == null) {
            (sharedCache.initTask = new CoreDownloadTask(sharedCache.context, sharedCache.storage,
                    sharedCache.downloader, sharedCache.version, sharedCache)).execute(new Void[0]);
        }
    }

    private void removeSpinner() {
        // progressBar is kept after removal. removeView on a view that is not a child does
        // nothing, so repeated calls do no harm.
        if (progressBar != null) {
            removeView(progressBar);
        }
    }

    private PlayerOptions createLoader(Context context) {
        // The handler is bound to the main looper, so work posted through the loader runs on the
        // UI thread whatever thread posts it.
        Handler handler = new Handler(context.getMainLooper());

        MainThreadPoster poster = new MainThreadPoster(handler);
        PosterAdapter posterAdapter = new PosterAdapter(poster);
        PlayerOptions options = new PlayerOptions(posterAdapter);

        // createLoader is called from the constructors after field initializers have run, so
        // refreshListeners is already non-null here. Adding the same object twice leaves a single
        // entry. The notification that follows reaches every loader registered with this view,
        // including the one just added.
        refreshListeners.add(options);
        notifyRefreshListeners();
        return options;
    }
}
