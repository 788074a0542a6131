// Stand-in for the JW Player SDK event bus com.longtailvideo.jwplayer.core.handlers.EventBus (absent
// from this tree; in the SDK it received the web player's events). Here it keeps the listeners by their
// listener interface, and the stand-in JWPlayerView raises events through get(type). The typed
// addListener overloads are the ones the kept core/PlayerStateCache and core/VolumeStreamController call.
package com.longtailvideo.jwplayer.core.handlers;

import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EventBus {
    private final Map<Class<?>, List<Object>> listeners = new HashMap<>();

    /** Adds a listener of the given interface once; null is ignored. */
    public synchronized <T> void add(Class<T> type, T listener) {
        if (listener == null) return;
        List<Object> list = listeners.get(type);
        if (list == null) listeners.put(type, list = new ArrayList<>());
        if (!list.contains(listener)) list.add(listener);
    }

    public synchronized <T> boolean remove(Class<T> type, T listener) {
        List<Object> list = listeners.get(type);
        return list != null && list.remove(listener);
    }

    /** A snapshot in the order the listeners were added, so a listener may remove itself. */
    public synchronized <T> List<T> get(Class<T> type) {
        List<T> copy = new ArrayList<>();
        List<Object> list = listeners.get(type);
        if (list != null) for (Object l : list) copy.add(type.cast(l));
        return copy;
    }

    public void addListener(VideoPlayerEvents.OnBufferListener l) { add(VideoPlayerEvents.OnBufferListener.class, l); }
    public void addListener(VideoPlayerEvents.OnCaptionsChangeListener l) { add(VideoPlayerEvents.OnCaptionsChangeListener.class, l); }
    public void addListener(VideoPlayerEvents.OnCaptionsListListener l) { add(VideoPlayerEvents.OnCaptionsListListener.class, l); }
    public void addListener(VideoPlayerEvents.OnFullscreenListener l) { add(VideoPlayerEvents.OnFullscreenListener.class, l); }
    public void addListener(VideoPlayerEvents.OnIdleListener l) { add(VideoPlayerEvents.OnIdleListener.class, l); }
    public void addListener(VideoPlayerEvents.OnPauseListener l) { add(VideoPlayerEvents.OnPauseListener.class, l); }
    public void addListener(VideoPlayerEvents.OnPlayListener l) { add(VideoPlayerEvents.OnPlayListener.class, l); }
    public void addListener(VideoPlayerEvents.OnPlaylistItemListener l) { add(VideoPlayerEvents.OnPlaylistItemListener.class, l); }
    public void addListener(VideoPlayerEvents.OnPlaylistListener l) { add(VideoPlayerEvents.OnPlaylistListener.class, l); }
    public void addListener(VideoPlayerEvents.OnQualityLevelsListener l) { add(VideoPlayerEvents.OnQualityLevelsListener.class, l); }
    public void addListener(VideoPlayerEvents.OnTimeListener l) { add(VideoPlayerEvents.OnTimeListener.class, l); }
    public void addListener(AdvertisingEvents.OnAdTimeListener l) { add(AdvertisingEvents.OnAdTimeListener.class, l); }
    public void addListener(VideoPlayerEvents.OnQualityChangeListener l) { add(VideoPlayerEvents.OnQualityChangeListener.class, l); }
    public void addListener(VideoPlayerEvents.OnVisualQualityListener l) { add(VideoPlayerEvents.OnVisualQualityListener.class, l); }
    public void addListener(VideoPlayerEvents.OnAudioTrackChangeListener l) { add(VideoPlayerEvents.OnAudioTrackChangeListener.class, l); }
    public void addListener(VideoPlayerEvents.OnAudioTracksListener l) { add(VideoPlayerEvents.OnAudioTracksListener.class, l); }
    public void addListener(VideoPlayerEvents.OnMuteListener l) { add(VideoPlayerEvents.OnMuteListener.class, l); }
    public void addListener(AdvertisingEvents.OnBeforePlayListener l) { add(AdvertisingEvents.OnBeforePlayListener.class, l); }
    public void addListener(VideoPlayerEvents.OnCompleteListener l) { add(VideoPlayerEvents.OnCompleteListener.class, l); }
}
