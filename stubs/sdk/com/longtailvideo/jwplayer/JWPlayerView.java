// Stand-in for the JW Player SDK view com.longtailvideo.jwplayer.JWPlayerView. The first-commit
// JWPlayerView.java drives JW's web player (a WebView running proprietary JavaScript that is not in
// this tree) and stays out of the build. This FrameLayout keeps the public members that the app uses,
// over the kept first-commit JW model: PlayerConfig, PlaylistItem/MediaSource, PlayerStateCache (all
// getters read it), VolumeStreamController, FullscreenHandler, and the licence classes.
//
// Licence check (kept in force): before anything plays, the key from license/LicenseUtil (manifest
// meta-data JW_LICENSE_KEY, then the "jw-prefs" preference; LicenseDefaults has no key) goes to
// license/LicenseServer, and FeatureGate must grant SETUP and every feature the config needs for the
// edition that the server answers. The stand-in server refuses every key, so this view never plays:
// it shows the licence error as a text child, tells the setup-error listeners, and stays IDLE.
package com.longtailvideo.jwplayer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.core.PlayerStateCache;
import com.longtailvideo.jwplayer.core.VolumeStreamController;
import com.longtailvideo.jwplayer.core.handlers.EventBus;
import com.longtailvideo.jwplayer.events.ErrorEvent;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.fullscreen.FullscreenHandler;
import com.longtailvideo.jwplayer.license.LicenseData;
import com.longtailvideo.jwplayer.license.LicenseServer;
import com.longtailvideo.jwplayer.license.LicenseUtil;
import com.longtailvideo.jwplayer.license.features.Feature;
import com.longtailvideo.jwplayer.license.features.FeatureGate;
import com.longtailvideo.jwplayer.media.playlists.MediaSource;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.ArrayList;
import java.util.List;

public class JWPlayerView extends FrameLayout {
    private static final String TAG = "JWPlayerView";

    private final EventBus eventBus = new EventBus();
    private final PlayerStateCache stateCache;
    private final TextView messageView;
    private PlayerConfig config;
    private VideoView videoView;
    private FullscreenHandler fullscreenHandler;
    private boolean maximized;
    private int normalWidth;
    private int normalHeight;

    public JWPlayerView(Context context) {
        this(context, (AttributeSet) null);
    }

    public JWPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, readConfig(context, attrs));
    }

    public JWPlayerView(Context context, PlayerConfig config) {
        this(context, null, config);
        if (config.getPlaylist() != null && !config.getPlaylist().isEmpty()) {
            setup(config);
        }
    }

    private JWPlayerView(Context context, AttributeSet attrs, PlayerConfig config) {
        super(context, attrs);
        this.config = config;
        stateCache = new PlayerStateCache(eventBus, config);
        new VolumeStreamController(context, eventBus);
        setBackgroundColor(Color.BLACK);
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(24, 24, 24, 24);
        messageView.setVisibility(GONE);
        addView(messageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** The jw_* layout attributes, when the app's resources define the JWPlayerView styleable (see R). */
    private static PlayerConfig readConfig(Context context, AttributeSet attrs) {
        R.bind(context);
        if (attrs != null && R.styleable.JWPlayerView.length > 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.JWPlayerView);
            try {
                return new PlayerConfig.Builder(a).build();
            } finally {
                a.recycle();
            }
        }
        return new PlayerConfig.Builder().build();
    }

    /** Stores a key in the "jw-prefs" preferences (LicenseUtil); the licence server still decides. */
    public static void setLicenseKey(Context context, String key) {
        LicenseUtil.setLicenseKey(context, key);
    }

    // ---- setup and loading ----

    public PlayerConfig getConfig() {
        return config;
    }

    public void setup(PlayerConfig playerConfig) {
        config = playerConfig;
        stateCache.config = playerConfig;
        stateCache.controlsEnabled = playerConfig.getControls();
        stopPlayback();
        List<PlaylistItem> playlist = playerConfig.getPlaylist() != null ? playerConfig.getPlaylist() : new ArrayList<PlaylistItem>();
        for (VideoPlayerEvents.OnPlaylistListener l : eventBus.get(VideoPlayerEvents.OnPlaylistListener.class)) l.onPlaylist(playlist);
        if (!playlist.isEmpty()) {
            for (VideoPlayerEvents.OnPlaylistItemListener l : eventBus.get(VideoPlayerEvents.OnPlaylistItemListener.class)) l.onPlaylistItem(0, playlist.get(0));
        }
        if (checkLicense() && !playlist.isEmpty()) {
            prepare(playlist.get(0));
        }
    }

    public void load(PlaylistItem item) {
        List<PlaylistItem> playlist = new ArrayList<>();
        playlist.add(item);
        load(playlist);
    }

    public void load(List<PlaylistItem> playlist) {
        config.setPlaylist(playlist);
        setup(config);
    }

    /** Asks the licence server; on refusal shows the error and tells the setup-error listeners. */
    private boolean checkLicense() {
        String key = LicenseUtil.getLicenseKey(getContext());
        LicenseData licence = LicenseServer.check(key);
        String error = null;
        if (licence == null || !FeatureGate.isFeatureAvailable(Feature.SETUP, licence.edition)) {
            error = (key == null || key.trim().isEmpty())
                    ? "JW Player licence invalid: no licence key is set. The video cannot be played."
                    : "JW Player licence invalid: the licence server refused the key. The video cannot be played.";
        } else {
            for (Feature feature : FeatureGate.getRequiredFeatures(config)) {
                if (!FeatureGate.isFeatureAvailable(feature, licence.edition)) {
                    error = "JW Player licence (" + licence.edition + ") does not include " + feature + ". The video cannot be played.";
                    break;
                }
            }
        }
        if (error == null) {
            messageView.setVisibility(GONE);
            return true;
        }
        Log.w(TAG, error);
        messageView.setText(error);
        messageView.setVisibility(VISIBLE);
        messageView.bringToFront();
        for (VideoPlayerEvents.OnSetupErrorListener l : eventBus.get(VideoPlayerEvents.OnSetupErrorListener.class)) l.onSetupError(error);
        return false;
    }

    /** Only reached with a licence the server granted. */
    private void prepare(PlaylistItem item) {
        String url = item.getFile();
        if (url == null && item.getSources() != null) {
            for (MediaSource source : item.getSources()) {
                if (url == null || source.getDefault()) url = source.getFile();
                if (source.getDefault()) break;
            }
        }
        if (url == null) return;
        videoView = new VideoView(getContext());
        addView(videoView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnPreparedListener(mp -> {
            stateCache.duration = mp.getDuration();
            if (config.getAutostart()) play();
        });
        videoView.setOnCompletionListener(mp -> {
            setState(PlayerState.IDLE);
            for (VideoPlayerEvents.OnCompleteListener l : eventBus.get(VideoPlayerEvents.OnCompleteListener.class)) l.onComplete();
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            String message = "Playback error " + what + "/" + extra;
            for (VideoPlayerEvents.OnErrorListenerV2 l : eventBus.get(VideoPlayerEvents.OnErrorListenerV2.class)) l.onError(new ErrorEvent(message, null));
            for (VideoPlayerEvents.OnErrorListener l : eventBus.get(VideoPlayerEvents.OnErrorListener.class)) l.onError(message);
            setState(PlayerState.IDLE);
            return true;
        });
        videoView.setVideoURI(Uri.parse(url));
        setState(PlayerState.BUFFERING);
    }

    private void stopPlayback() {
        if (videoView != null) {
            videoView.stopPlayback();
            removeView(videoView);
            videoView = null;
        }
        setState(PlayerState.IDLE);
    }

    private void setState(PlayerState state) {
        PlayerState old = stateCache.state;
        if (old == state) return;
        switch (state) {
            case PLAYING:
                for (VideoPlayerEvents.OnPlayListener l : eventBus.get(VideoPlayerEvents.OnPlayListener.class)) l.onPlay(old);
                break;
            case PAUSED:
                for (VideoPlayerEvents.OnPauseListener l : eventBus.get(VideoPlayerEvents.OnPauseListener.class)) l.onPause(old);
                break;
            case BUFFERING:
                for (VideoPlayerEvents.OnBufferListener l : eventBus.get(VideoPlayerEvents.OnBufferListener.class)) l.onBuffer(old);
                break;
            default:
                for (VideoPlayerEvents.OnIdleListener l : eventBus.get(VideoPlayerEvents.OnIdleListener.class)) l.onIdle(old);
                break;
        }
    }

    // ---- playback controls (no effect unless a licensed item was loaded) ----

    public void play() {
        if (videoView == null) return;
        for (AdvertisingEvents.OnBeforePlayListener l : eventBus.get(AdvertisingEvents.OnBeforePlayListener.class)) l.onBeforePlay();
        videoView.start();
        setState(PlayerState.PLAYING);
    }

    public void play(boolean state) {
        if (state) play(); else pause();
    }

    public void pause() {
        if (videoView == null || stateCache.state != PlayerState.PLAYING) return;
        videoView.pause();
        setState(PlayerState.PAUSED);
    }

    public void pause(boolean state) {
        if (state) pause(); else play();
    }

    public void stop() {
        stopPlayback();
    }

    // ---- state (read from PlayerStateCache) ----

    public PlayerState getState() {
        return stateCache.state;
    }

    public List<PlaylistItem> getPlaylist() {
        return stateCache.playlist;
    }

    public PlaylistItem getPlaylistItem(int index) {
        return stateCache.getPlaylistItem(index);
    }

    public int getPlaylistIndex() {
        return stateCache.playlistIndex;
    }

    public long getPosition() {
        return videoView != null ? videoView.getCurrentPosition() : stateCache.position;
    }

    public long getDuration() {
        return stateCache.duration;
    }

    public boolean getMute() {
        return stateCache.muted;
    }

    public void setMute(boolean mute) {
        // In this stub no audio is muted: only the config and the mute listeners see the change,
        // and getMute, which reads PlayerStateCache, is not updated by this call. The JW Player
        // SDK mutes playback.
        config.setMute(mute);
        for (VideoPlayerEvents.OnMuteListener l : eventBus.get(VideoPlayerEvents.OnMuteListener.class)) l.onMute(mute);
    }

    public boolean getControls() {
        return stateCache.controlsEnabled;
    }

    public void setControls(boolean controls) {
        // This stub has no control bar, so the flag is only recorded for getControls, whereas the
        // JW Player SDK shows or hides its on-screen controls.
        config.setControls(controls);
        stateCache.controlsEnabled = controls;
    }

    // ---- fullscreen ----

    public boolean getFullscreen() {
        return stateCache.fullscreen;
    }

    /**
     * With a FullscreenHandler set, it does the layout; otherwise the view fills its parent (its
     * width/height are restored on exit). Fullscreen listeners hear only a change.
     */
    public void setFullscreen(boolean fullscreen, boolean allowRotation) {
        if (fullscreenHandler != null) {
            fullscreenHandler.onAllowRotationChanged(allowRotation);
            if (fullscreen) fullscreenHandler.onFullscreenRequested(); else fullscreenHandler.onFullscreenExitRequested();
        } else {
            maximize(fullscreen);
        }
        if (fullscreen != stateCache.fullscreen) {
            for (VideoPlayerEvents.OnFullscreenListener l : eventBus.get(VideoPlayerEvents.OnFullscreenListener.class)) l.onFullscreen(fullscreen);
        }
    }

    public void setFullscreenHandler(FullscreenHandler handler) {
        fullscreenHandler = handler;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (fullscreenHandler != null) fullscreenHandler.updateLayoutParams(params);
        super.setLayoutParams(params);
    }

    private void maximize(boolean on) {
        ViewGroup.LayoutParams p = getLayoutParams();
        if (p == null || on == maximized) return;
        if (on) {
            normalWidth = p.width;
            normalHeight = p.height;
            p.width = ViewGroup.LayoutParams.MATCH_PARENT;
            p.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            p.width = normalWidth;
            p.height = normalHeight;
        }
        maximized = on;
        super.setLayoutParams(p);
    }

    // ---- lifecycle ----

    public void onResume() {
        if (fullscreenHandler != null) fullscreenHandler.onResume();
    }

    public void onPause() {
        if (fullscreenHandler != null) fullscreenHandler.onPause();
        pause();
    }

    public void onDestroy() {
        if (fullscreenHandler != null) fullscreenHandler.onDestroy();
        stopPlayback();
    }

    // ---- listeners ----

    public void addOnFullscreenListener(VideoPlayerEvents.OnFullscreenListener l) { eventBus.add(VideoPlayerEvents.OnFullscreenListener.class, l); }
    public boolean removeOnFullscreenListener(VideoPlayerEvents.OnFullscreenListener l) { return eventBus.remove(VideoPlayerEvents.OnFullscreenListener.class, l); }
    public void addOnPlayListener(VideoPlayerEvents.OnPlayListener l) { eventBus.add(VideoPlayerEvents.OnPlayListener.class, l); }
    public boolean removeOnPlayListener(VideoPlayerEvents.OnPlayListener l) { return eventBus.remove(VideoPlayerEvents.OnPlayListener.class, l); }
    public void addOnPauseListener(VideoPlayerEvents.OnPauseListener l) { eventBus.add(VideoPlayerEvents.OnPauseListener.class, l); }
    public boolean removeOnPauseListener(VideoPlayerEvents.OnPauseListener l) { return eventBus.remove(VideoPlayerEvents.OnPauseListener.class, l); }
    public void addOnBufferListener(VideoPlayerEvents.OnBufferListener l) { eventBus.add(VideoPlayerEvents.OnBufferListener.class, l); }
    public boolean removeOnBufferListener(VideoPlayerEvents.OnBufferListener l) { return eventBus.remove(VideoPlayerEvents.OnBufferListener.class, l); }
    public void addOnIdleListener(VideoPlayerEvents.OnIdleListener l) { eventBus.add(VideoPlayerEvents.OnIdleListener.class, l); }
    public boolean removeOnIdleListener(VideoPlayerEvents.OnIdleListener l) { return eventBus.remove(VideoPlayerEvents.OnIdleListener.class, l); }
    public void addOnCompleteListener(VideoPlayerEvents.OnCompleteListener l) { eventBus.add(VideoPlayerEvents.OnCompleteListener.class, l); }
    public boolean removeOnCompleteListener(VideoPlayerEvents.OnCompleteListener l) { return eventBus.remove(VideoPlayerEvents.OnCompleteListener.class, l); }
    public void addOnSetupErrorListener(VideoPlayerEvents.OnSetupErrorListener l) { eventBus.add(VideoPlayerEvents.OnSetupErrorListener.class, l); }
    public boolean removeOnSetupErrorListener(VideoPlayerEvents.OnSetupErrorListener l) { return eventBus.remove(VideoPlayerEvents.OnSetupErrorListener.class, l); }
    public void addOnErrorListener(VideoPlayerEvents.OnErrorListenerV2 l) { eventBus.add(VideoPlayerEvents.OnErrorListenerV2.class, l); }
    public boolean removeOnErrorListener(VideoPlayerEvents.OnErrorListenerV2 l) { return eventBus.remove(VideoPlayerEvents.OnErrorListenerV2.class, l); }
    @Deprecated
    public void addOnErrorListener(VideoPlayerEvents.OnErrorListener l) { eventBus.add(VideoPlayerEvents.OnErrorListener.class, l); }
    @Deprecated
    public boolean removeOnErrorListener(VideoPlayerEvents.OnErrorListener l) { return eventBus.remove(VideoPlayerEvents.OnErrorListener.class, l); }
    public void addOnPlaylistListener(VideoPlayerEvents.OnPlaylistListener l) { eventBus.add(VideoPlayerEvents.OnPlaylistListener.class, l); }
    public boolean removeOnPlaylistListener(VideoPlayerEvents.OnPlaylistListener l) { return eventBus.remove(VideoPlayerEvents.OnPlaylistListener.class, l); }
    public void addOnPlaylistItemListener(VideoPlayerEvents.OnPlaylistItemListener l) { eventBus.add(VideoPlayerEvents.OnPlaylistItemListener.class, l); }
    public boolean removeOnPlaylistItemListener(VideoPlayerEvents.OnPlaylistItemListener l) { return eventBus.remove(VideoPlayerEvents.OnPlaylistItemListener.class, l); }
    public void addOnMuteListener(VideoPlayerEvents.OnMuteListener l) { eventBus.add(VideoPlayerEvents.OnMuteListener.class, l); }
    public boolean removeOnMuteListener(VideoPlayerEvents.OnMuteListener l) { return eventBus.remove(VideoPlayerEvents.OnMuteListener.class, l); }
    public void addOnBeforePlayListener(AdvertisingEvents.OnBeforePlayListener l) { eventBus.add(AdvertisingEvents.OnBeforePlayListener.class, l); }
    public boolean removeOnBeforePlayListener(AdvertisingEvents.OnBeforePlayListener l) { return eventBus.remove(AdvertisingEvents.OnBeforePlayListener.class, l); }
}
