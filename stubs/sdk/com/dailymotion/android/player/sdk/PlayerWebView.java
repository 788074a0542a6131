// Stand-in for the legacy Dailymotion player view, written from VideoDetailActivity's calls:
// a WebView that loads the public embed page for a video id, reports the page's HTML5 <video>
// events (captured by an injected script) as onEvent(name, params), and keeps the state the
// getters return. The page's own fullscreen request is turned into "fullscreen_toggle_requested".
package com.dailymotion.android.player.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;

public class PlayerWebView extends WebView {

    public interface EventListener {
        void onEvent(String event, HashMap<String, String> params);
    }

    private static final String EMBED_URL = "https://www.dailymotion.com/embed/video/";
    private static final String BRIDGE = "PlayerWebViewBridge";
    // Media events do not bubble, but a capturing listener on document sees them all.
    private static final String HOOK_SCRIPT = "(function(){if(window.__pwvHooked)return;window.__pwvHooked=1;"
            + "['play','pause','playing','timeupdate','seeking','seeked','durationchange','progress',"
            + "'volumechange','ended','loadedmetadata','resize'].forEach(function(t){"
            + "document.addEventListener(t,function(e){var v=e.target;if(!v||v.tagName!=='VIDEO')return;"
            + "var b=0;try{if(v.buffered.length)b=v.buffered.end(v.buffered.length-1);}catch(x){}"
            + "window." + BRIDGE + ".onMediaEvent(t,v.currentTime||0,isFinite(v.duration)?v.duration:0,b,"
            + "v.paused,v.ended,v.muted?0:v.volume,v.videoHeight||0);},true);});})();";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private EventListener eventListener;
    private boolean released;
    private boolean fullscreenButton;

    private String videoId;
    private double position;
    private double duration;
    private double bufferedTime;
    private boolean ended;
    private boolean videoPaused = true;
    private float volume = 1f;
    private String quality = "";

    public PlayerWebView(Context context) {
        this(context, null);
    }

    public PlayerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) setUp();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setUp() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setMediaPlaybackRequiresUserGesture(false);
        addJavascriptInterface(new Bridge(), BRIDGE);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (url == null || !url.startsWith(EMBED_URL)) return;
                view.evaluateJavascript(HOOK_SCRIPT, null);
                // apiready is sent as soon as the embed page finishes loading and the hook script
                // is injected. The Dailymotion SDK instead sends it when the player's own
                // JavaScript API reports that it is ready.
                dispatch("apiready", new HashMap<String, String>());
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // The host decides the layout; the page's own fullscreen view is refused.
                callback.onCustomViewHidden();
                HashMap<String, String> params = new HashMap<>();
                params.put("fullscreen", String.valueOf(!fullscreenButton));
                dispatch("fullscreen_toggle_requested", params);
            }
        });
    }

    /** Loads the embed page of the given video id and resets the reported state. */
    public void load(String videoId) {
        if (released) return;
        this.videoId = videoId;
        position = 0;
        duration = 0;
        bufferedTime = 0;
        ended = false;
        videoPaused = true;
        quality = "";
        loadUrl(EMBED_URL + Uri.encode(videoId == null ? "" : videoId));
    }

    public void setEventListener(EventListener listener) {
        this.eventListener = listener;
    }

    public void pause() {
        if (released) return;
        videoPaused = true;
        // Pauses every <video> element on the page directly and marks videoPaused at once, rather
        // than sending a pause command through the player's JavaScript API as the Dailymotion SDK
        // does.
        evaluateJavascript("document.querySelectorAll('video').forEach(function(v){v.pause();});", null);
    }

    @Override
    public void onResume() {
        if (!released) super.onResume();
    }

    public void release() {
        if (released) return;
        released = true;
        eventListener = null;
        mainHandler.removeCallbacksAndMessages(null);
        stopLoading();
        removeJavascriptInterface(BRIDGE);
        loadUrl("about:blank");
        destroy();
    }

    /** Records whether the host currently shows the player full screen. */
    public void setFullscreenButton(boolean fullscreen) {
        this.fullscreenButton = fullscreen;
    }

    public void setIsWebContentsDebuggingEnabled(boolean enabled) {
        WebView.setWebContentsDebuggingEnabled(enabled);
    }

    public double getPosition() {
        return position;
    }

    public boolean isEnded() {
        return ended;
    }

    public double getBufferedTime() {
        return bufferedTime;
    }

    public double getDuration() {
        return duration;
    }

    public String getQuality() {
        return quality;
    }

    public boolean getVideoPaused() {
        return videoPaused;
    }

    public float getVolume() {
        return volume;
    }

    private void dispatch(final String name, final HashMap<String, String> params) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(name, params);
            }
        });
    }

    private void deliver(String name, HashMap<String, String> params) {
        EventListener listener = eventListener;
        if (!released && listener != null) listener.onEvent(name, params);
    }

    /** Called by the injected script on the WebView's bridge thread. */
    public final class Bridge {
        @JavascriptInterface
        public void onMediaEvent(final String type, final double time, final double dur, final double buffered,
                                 final boolean paused, final boolean end, final double vol, final int height) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (released) return;
                    position = time;
                    duration = dur;
                    bufferedTime = buffered;
                    videoPaused = paused;
                    ended = end;
                    volume = (float) vol;
                    // Quality is the video's decoded height as text, so a 720-pixel-high frame
                    // gives "720", and a resize of the video element is reported as qualitychange.
                    // The Dailymotion SDK takes both from the player's own quality events instead.
                    if (height > 0) quality = String.valueOf(height);
                    String name;
                    switch (type) {
                        case "ended": name = "end"; break;
                        case "resize": name = "qualitychange"; break;
                        default: name = type;
                    }
                    HashMap<String, String> params = new HashMap<>();
                    params.put("time", String.valueOf(time));
                    params.put("duration", String.valueOf(dur));
                    params.put("bufferedTime", String.valueOf(buffered));
                    params.put("volume", String.valueOf(vol));
                    params.put("quality", quality);
                    if (videoId != null) params.put("videoId", videoId);
                    deliver(name, params);
                }
            });
        }
    }
}
