/*
 * Assembles one web-based player. It creates a main-looper Handler and an EventBus, then the state
 * cache, listeners and ad and cast actions that share them, and puts those actions behind a
 * PlayerBridge. It then configures the WebView and exposes the bridge, bus and two handlers to
 * page JavaScript under fixed names. Finally it passes every collaborator, plus a generated
 * event-forwarding script, into a new WebPlayerController. The script makes each web player event
 * call a method on the bus, so events flow from page JavaScript through the EventBus to its
 * subscribed listeners.
 */
package com.longtailvideo.jwplayer.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.accessibility.CaptioningManager;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.BuildConfig;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.captions.CaptionsController;
import com.longtailvideo.jwplayer.setup.ChannelHolder;
import com.longtailvideo.jwplayer.setup.ConfigLoaderFactory;
import com.longtailvideo.jwplayer.setup.PlayerOptions;
import com.longtailvideo.jwplayer.platform.AdPlayerController;
import com.longtailvideo.jwplayer.platform.UserAgentProvider;
import com.longtailvideo.jwplayer.cast.CastActionHandler;
import com.longtailvideo.jwplayer.cast.CastController;
import com.longtailvideo.jwplayer.cast.CastManager;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.handlers.EventBus;
import com.longtailvideo.jwplayer.core.handlers.InitializationHandler;
import com.longtailvideo.jwplayer.core.handlers.SafeRegionHandler;
import com.longtailvideo.jwplayer.core.bridge.AdPlaybackController;
import com.longtailvideo.jwplayer.core.bridge.PlayerAction;
import com.longtailvideo.jwplayer.core.bridge.PlayerBridge;
import com.longtailvideo.jwplayer.core.webview.PlayerChromeClient;
import com.longtailvideo.jwplayer.core.webview.PlayerWebViewClient;
import com.longtailvideo.jwplayer.util.ConfigMapper;
import com.longtailvideo.jwplayer.util.PlayerEventBinder;
import com.longtailvideo.jwplayer.fullscreen.FullscreenController;

import java.util.Locale;

public final class PlayerFactory {
    /**
     * Web player event names to forward. Each becomes a listener in the generated script that
     * calls "on" plus the name with its first letter capitalised on the WebPlayerEventHandler
     * object, so adding a name here also means the bus needs a JavaScript-callable method of that
     * exact name.
     */
    private static final String[] eventNames = new String[] { "setupError", "playlist", "playlistItem", "play", "pause",
            "buffer", "idle", "error", "seek", "time", "fullscreen", "levels", "levelsChanged", "captionsList",
            "captionsChanged", "adClick", "adComplete", "adSkipped", "adError", "adImpression", "adTime", "adPause",
            "adPlay", "meta", "audioTracks", "audioTrackChanged", "mute", "playlistComplete", "complete", "beforePlay",
            "beforeComplete", "firstFrame", "seeked", "visualQuality", "displayClick", "adRequest", "adStarted", "relatedOpen", "relatedClose", "relatedPlay", "controls", "bufferChange", "adCompanions"
    };
    /**
     * Built on first use, then reused by every player created in the process, since the event list
     * is fixed.
     */
    private static String cachedScript;

    @SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface"})
    public static WebPlayerController createPlayer(Context context, PlayerConfig playerConfig, JWPlayerView playerView, WebView webView, PlayerOptions playerOptions) {
        final Handler handler = new Handler(context.getMainLooper());
        final EventBus eventBus = new EventBus(handler);
        PlayerStateCache playerStateCache = new PlayerStateCache(eventBus, playerConfig);
        FullscreenController fullscreenController = new FullscreenController();
        CaptionsController captionsController = new CaptionsController((CaptioningManager)context.getSystemService("captioning"));
        // Not stored: its constructor subscribes it to the event bus, which is its only link to
        // the player.
        new VolumeStreamController(context, eventBus);
        ChannelHolder channelHolder = new ChannelHolder();
        CastController castController = null;
        // Casting exists only if CastManager was initialized beforehand; otherwise castController
        // stays null and is passed to WebPlayerController as null.
        if (CastManager.isInitialized()) {
            castController = new CastController(context, CastManager.getInstance(), playerStateCache, playerView, channelHolder, playerOptions.castOptions);
            eventBus.addListener(castController);
        }

        DisplayClickHandler displayClickHandler = new DisplayClickHandler();
        eventBus.addListener(displayClickHandler);

        AdPlayerController adPlayerController = new AdPlayerController(context, playerView, handler, playerStateCache);
        // The second slot stays empty when casting is not initialized
        PlayerAction[] actions = new PlayerAction[2];
        // Slot 0 always holds the ad playback controller, wired to the same bus, config and
        // fullscreen controller as the player.
        actions[0] = new AdPlaybackController(handler, adPlayerController, eventBus, playerConfig, fullscreenController, new ConfigMapper(), playerOptions);
        if (CastManager.isInitialized()) {
            actions[1] = new CastActionHandler(CastManager.getInstance(), playerConfig);
        }

        PlayerBridge playerBridge = new PlayerBridge(actions);
        // Color 0 is fully transparent, so whatever is behind the WebView shows until the page
        // draws.
        webView.setBackgroundColor(0);
        // This static switch turns on remote debugging for every WebView in the app, not only this
        // one.
        if (BuildConfig.debug) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString(UserAgentProvider.getUserAgent(context));
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // Lets the page start media from script without a user tap.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebChromeClient(new PlayerChromeClient(webView));
        PlayerWebViewClient playerWebViewClient = new PlayerWebViewClient(context);
        webView.setWebViewClient(playerWebViewClient);
        InitializationHandler initializationHandler = new InitializationHandler(context);
        SafeRegionHandler safeRegionHandler = new SafeRegionHandler(handler);
        // Each object becomes a JavaScript global with the given name. The generated script calls
        // WebPlayerEventHandler and InitializationHandler, so those two names must stay in step
        // with buildEventScript.
        webView.addJavascriptInterface(playerBridge, "SDKRouter");
        webView.addJavascriptInterface(eventBus, "WebPlayerEventHandler");
        webView.addJavascriptInterface(initializationHandler, "InitializationHandler");
        webView.addJavascriptInterface(safeRegionHandler, "SafeRegionHandler");
        WebPlayerController playerController = new WebPlayerController(context, handler, playerView, webView, eventBus, playerStateCache, fullscreenController, playerConfig, ConfigLoaderFactory.create(context), captionsController, new ModuleRegistry(), playerWebViewClient, channelHolder, castController, displayClickHandler, adPlayerController, playerBridge, buildEventScript(), initializationHandler, safeRegionHandler, playerOptions);
        // Set after construction because the controller, which needs the fullscreen controller to
        // be built, is also its listener.
        fullscreenController.fullscreenListener = playerController;
        // Its constructor receives the controller and the bus; no reference is kept here.
        new PlayerEventBinder(playerController, eventBus);
        return playerController;
    }

    /**
     * Builds (once) the script that forwards every web player event to the WebPlayerEventHandler interface.
     */
    private static String buildEventScript() {
        if (cachedScript == null) {
            StringBuilder stringBuilder = new StringBuilder();
            // The ready listener comes first and calls InitializationHandler.onReady() with no
            // arguments, unlike the forwarded events.
            stringBuilder.append("playerInstance.on('ready', function(params) { InitializationHandler.onReady(); });");

            for (String eventName : eventNames) {
                // Example: "playlistItem" appends playerInstance.on('playlistItem',
                // function(params) { WebPlayerEventHandler.onPlaylistItem(JSON.stringify(params));
                // }); so the bus gets each event's parameters as a JSON string. Locale.US keeps
                // the capitalisation independent of the device language.
                stringBuilder.append("playerInstance.on('")
                        .append(eventName)
                        .append("', function(params) { WebPlayerEventHandler.")
                        .append("on" + eventName.substring(0, 1).toUpperCase(Locale.US) + eventName.substring(1))
                        .append("(JSON.stringify(params)); });");
            }
            cachedScript = stringBuilder.toString();
        }
        return cachedScript;
    }
}
