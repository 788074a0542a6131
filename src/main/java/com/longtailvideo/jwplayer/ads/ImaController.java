/*
 * Drives IMA ads for the player. requestAds builds a fresh ad player adapter, event dispatcher and
 * AdsRequest, and announces the request to the web page. The loader then calls onAdsManagerLoaded,
 * which stores the AdsManager, hands cue points to the scheduler and releases a semaphore.
 * startAds waits on that semaphore on a background thread, then initializes the manager on the
 * main handler. onAdEvent pauses content on CONTENT_PAUSE_REQUESTED, saving its id, params and
 * position, and resumes it on CONTENT_RESUME_REQUESTED. The scheduler field is used without a null
 * check, so it must be set before ad events arrive.
 */
package com.longtailvideo.jwplayer.ads;

import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.android.exoplayer.util.PlayerControl;
import com.longtailvideo.jwplayer.controller.AdPlayerController;
import com.longtailvideo.jwplayer.controller.MediaPlayer;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.core.PlayerStateCache;
import com.longtailvideo.jwplayer.core.WebPlayerController;
import com.longtailvideo.jwplayer.core.events.EventBus;
import com.longtailvideo.jwplayer.core.handlers.PauseHandler;
import com.longtailvideo.jwplayer.core.bridge.AdPlaybackController;
import com.longtailvideo.jwplayer.core.bridge.PlayerBridge;
import com.longtailvideo.jwplayer.media.ads.AdPosition;
import com.longtailvideo.jwplayer.options.PlayerOptions;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ImaController implements AdErrorEvent.AdErrorListener, AdEvent.AdEventListener, AdsLoader.AdsLoadedListener {
    public AdsLoader adsLoader;
    private ImaSdkFactory sdkFactory;
    private String adTagUrl;
    /**
     * Gets one permit per loaded AdsManager, and the startAds loader thread blocks on it.
     * requestAds and destroyAds replace it with a new zero-permit semaphore.
     */
    private Semaphore managerLoaded;
    /**
     * Set by startAds and cleared by destroyAds; while false, onAdEvent ignores every event.
     */
    private boolean active = false;
    public WebViewTracker webViewTracker;
    private ViewGroup adContainer;
    public ImaAdPlayer playerAdapter;
    /**
     * When true, a content pause records the content id, params and position; when false,
     * previously saved resume data is kept and shouldResume is forced true.
     */
    public boolean savePlaybackState = true;
    /**
     * False when content was paused within 1000 of its end, so the later resume step skips
     * restarting it.
     */
    private boolean shouldResume = true;
    public AdPlaybackController playbackController;
    private AdPlayerController mediaController;
    private WebPlayerController webPlayerBridge;
    private PlayerStateCache playerConfig;
    private AdEventDispatcher eventDispatcher;
    public ContentProgressProvider2 contentProgressProvider;
    public Handler mainHandler;
    /**
     * Resume data is filled by CONTENT_PAUSE_REQUESTED or by onAdError, and consumed by
     * CONTENT_RESUME_REQUESTED.
     */
    private String resumeId;
    private long resumePosition;
    private Map<String, String> resumeParams;
    public EventBus adsConfig;
    public AdsRequest adsRequest;
    private Thread loaderThread;
    /**
     * Set only on the main handler after adsManager.init has run, and reset wherever the manager
     * is destroyed; ImaPlaylistScheduler.start reads it to decide whether startAds is needed.
     */
    public volatile boolean adsReady = false;
    public AdsManager adsManager;
    /**
     * A copy-on-write set, so listeners can be added while notifyAdsResumed is iterating.
     */
    public Set<AdPlaybackListener> listeners = new CopyOnWriteArraySet<AdPlaybackListener>();
    public AdSchedule scheduler;

    public interface AdPlaybackListener {
        void onAdsStarted();
        void onAdsResumed();
    }

    public ImaController(ImaSdkFactory sdkFactory, AdsLoader adsLoader, ContentProgressProvider2 provider,
                         ViewGroup container, WebViewTracker webViewTracker, AdPlaybackController playbackController,
                         AdPlayerController mediaController, PlayerStateCache config, WebPlayerController
                                 webPlayerBridge, EventBus adsConfig, Handler mainHandler, PlayerOptions listener) {
        this.managerLoaded = new Semaphore(0, true);
        this.sdkFactory = sdkFactory;
        this.adsLoader = adsLoader;
        this.adContainer = container;
        this.contentProgressProvider = provider;
        this.webViewTracker = webViewTracker;
        this.playbackController = playbackController;
        this.mediaController = mediaController;
        this.playerConfig = config;
        this.webPlayerBridge = webPlayerBridge;
        this.adsConfig = adsConfig;
        this.mainHandler = mainHandler;
        this.listeners.add(listener);

        // Lets the tracker record the web view added to the ad container, so destroyAds can remove
        // it later.
        if (this.webViewTracker != null) {
            this.adContainer.setOnHierarchyChangeListener(this.webViewTracker);
        }

        // The loader reports request failures to onAdError and successful loads to
        // onAdsManagerLoaded.
        adsLoader.addAdErrorListener(this);
        adsLoader.addAdsLoadedListener(this);
    }

    private void restoreControls() {
        // Controls come back only when the configuration enables them, matching the hide step in
        // CONTENT_PAUSE_REQUESTED.
        if (playerConfig.controlsEnabled) {
            webPlayerBridge.setControls(true);
        }
    }

    private void notifyAdsResumed() {
        for (AdPlaybackListener listener : listeners) {
            listener.onAdsResumed();
        }
    }

    public final void requestAds(String tag, AdPosition adPosition, String offset) {
        adTagUrl = tag;
        // A zero-permit semaphore, so startAds waits for this request's manager rather than for
        // one loaded earlier.
        managerLoaded = new Semaphore(0);

        // A new adapter and dispatcher per request; later events and errors use the latest tag.
        playerAdapter = new ImaAdPlayer(mediaController, webPlayerBridge);

        eventDispatcher = new AdEventDispatcher(adTagUrl, webPlayerBridge, playerAdapter);
        try {
            JSONObject data = eventDispatcher.buildBaseParams();
            // Lower-cased with Locale.US so device locale case rules cannot change the value;
            // offset must be non-null.
            data.put("adposition", adPosition.toString().toLowerCase(Locale.US));
            data.put("offset", offset.toLowerCase(Locale.US));
            String script = "playerInstance.trigger('adRequest'," + data.toString() + ");";
            eventDispatcher.webPlayer.evaluateScript(script);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AdDisplayContainer container = sdkFactory.createAdDisplayContainer();
        container.setPlayer(playerAdapter);
        container.setAdContainer(adContainer);

        adsRequest = sdkFactory.createAdsRequest();
        adsRequest.setAdTagUrl(adTagUrl);
        adsRequest.setAdDisplayContainer(container);
        // The progress provider is given this request's adapter before it is attached to the
        // request.
        contentProgressProvider.adPlayer = playerAdapter;
        adsRequest.setContentProgressProvider(contentProgressProvider);

        // Asynchronous; the result arrives through onAdsManagerLoaded or onAdError.
        adsLoader.requestAds(adsRequest);
    }

    public final boolean isAdPlaying() {
        // False once destroyAds has released and cleared the adapter.
        return playerAdapter != null && playerAdapter.adActive;
    }

    public final void destroyAds() {
        webViewTracker.removeWebView();

        active = false;
        adTagUrl = null;
        if (loaderThread != null) {
            // Interrupting a loader thread that is still waiting keeps it from initializing a
            // manager for a torn-down session.
            loaderThread.interrupt();
        }
        managerLoaded = new Semaphore(0);

        // Loader and manager teardown runs on the main handler, and adsReady is reset there along
        // with the manager.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                adsLoader.contentComplete();
                if (adsManager != null) {
                    adsManager.destroy();
                    adsManager = null;
                    adsReady = false;
                }
            }
        });

        // The adapter is released immediately on the calling thread, not on the handler.
        if (playerAdapter != null) {
            playerAdapter.releaseAd();
            playerAdapter = null;
        }
    }

    @Override
    public final void onAdError(AdErrorEvent adErrorEvent) {
        // Uses the dispatcher from the latest requestAds, so requestAds must have run before any
        // error is reported.
        AdEventDispatcher dispatcher = eventDispatcher;
        try {
            JSONObject data = dispatcher.buildBaseParams();
            data.put("id", -1);
            data.put("message", "Ad Error: " + adErrorEvent.getError().getMessage());
            int code;
            // Maps IMA codes to player codes: network and request failures become 301, internal,
            // argument, tracking and unknown errors become 900, and an unknown ad response becomes
            // 101. Any other code passes its IMA number through.
            switch (adErrorEvent.getError().getErrorCode()) {
                case ADS_REQUEST_NETWORK_ERROR:
                case FAILED_TO_REQUEST_ADS:
                    code = 301;
                    break;
                case INTERNAL_ERROR:
                case INVALID_ARGUMENTS:
                case PLAYLIST_NO_CONTENT_TRACKING:
                case UNKNOWN_ERROR:
                    code = 900;
                    break;
                case UNKNOWN_AD_RESPONSE:
                    code = 101;
                    break;
                default:
                    code = adErrorEvent.getError().getErrorCodeNumber();
                    break;

            }
            data.put("code", code);

            dispatcher.webPlayer.evaluateScript("playerInstance.trigger(" +
                    "jwplayer.events.JWPLAYER_AD_ERROR, " +
                    data.toString() +
                    ");");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("ImaController", "Ad Error: " + adErrorEvent.getError().getMessage());

        // Stops a pending manager initialization, so adsReady stays false after the error.
        if (loaderThread != null) {
            loaderThread.interrupt();
        }

        restoreControls();

        MediaPlayer player = mediaController.mediaPlayer;
        PlayerState state = webPlayerBridge.stateTracker.state;
        // If the loaded media is the content the playback controller expects, it is restarted
        // unless already playing. Otherwise, when the web player is neither idle nor paused, the
        // content is saved for later resume at the cached position. If there is no content id, the
        // web player is simply set playing. contentId must be non-null for this check.
        if (player != null && mediaController.contentId.equals(playbackController.getContentId())) {
            PlayerControl control = player.playerControl;
            if (!control.isPlaying()) {
                control.start();
            }
        } else if (state != PlayerState.IDLE && state != PlayerState.PAUSED) {
            if (playbackController.getContentId() != null) {
                resumePosition = playerConfig.position;
                resumeId = playbackController.getContentId();
                resumeParams = playbackController.getContentParams();
            } else {
                webPlayerBridge.setPlaying(true);
            }
        }
    }

    @Override
    public final void onAdEvent(AdEvent adEvent) {
        AdEvent.AdEventType adEventType = adEvent.getType();

        // Events before startAds or after destroyAds are dropped, including LOADED.
        if (!active) {
            return;
        }

        switch(adEventType) {
            case LOADED:
                adsManager.start();
                break;
            case COMPLETED:
                eventDispatcher.sendAdEvent("jwplayer.events.JWPLAYER_AD_COMPLETE", adEvent.getAd(), null);
                break;
            case CLICKED:
                eventDispatcher.sendAdEvent("jwplayer.events.JWPLAYER_AD_CLICK", adEvent.getAd(), null);
                break;
            case SKIPPED:
                eventDispatcher.sendAdEvent("jwplayer.events.JWPLAYER_AD_SKIPPED", adEvent.getAd(), null);
                break;
            case STARTED:
                eventDispatcher.sendAdEvent("jwplayer.events.JWPLAYER_AD_IMPRESSION", adEvent.getAd(), null);
                // An impression is sent first, then the IDLE to PLAYING play event.
                eventDispatcher.sendPlayEvent(adEvent.getAd());
                break;
            case PAUSED:
                eventDispatcher.sendAdEvent("jwplayer.events.JWPLAYER_AD_PAUSE", adEvent.getAd(), AdEventDispatcher.mapOf("oldstate", "PLAYING",
                        "newstate", "PAUSED"));
                break;
            case RESUMED:
                // The adapter resumes before the play event is reported.
                playerAdapter.resumeAd();
                eventDispatcher.sendPlayEvent(adEvent.getAd());
                break;
            case CONTENT_PAUSE_REQUESTED:
                // Example: with duration 30000 and position 29500, 29500 < 29000 fails, so
                // shouldResume is false; position 10000 gives true. A negative duration always
                // allows resume.
                if (savePlaybackState) {
                    resumeId = playbackController.getContentId();
                    resumeParams = playbackController.getContentParams();
                    resumePosition = playbackController.getPosition();
                    long duration = playbackController.getDuration();
                    shouldResume = duration < 0 || resumePosition < duration - 1000;
                } else {
                    shouldResume = true;
                }
                // Both content handlers are stopped; the pending one is also detached from the
                // playback controller.
                PauseHandler updateHandler = playbackController.updateHandler;
                if (updateHandler != null) {
                    updateHandler.stop();
                }
                PauseHandler pendingHandler = playbackController.pendingHandler;
                if (pendingHandler != null) {
                    pendingHandler.stop();
                    playbackController.pendingHandler = null;
                }
                mediaController.setPaused(true);
                if (playerConfig.controlsEnabled) {
                    webPlayerBridge.setControls(false);
                }
                break;
            case CONTENT_RESUME_REQUESTED:
                // With break scheduling the adapter is dropped at each content resume, and the
                // next requestAds creates a new one.
                if (scheduler instanceof  AdBreakScheduler) {
                    if (playerAdapter != null) {
                        playerAdapter.releaseAd();
                        playerAdapter = null;
                    }
                }

                // Runs only when the scheduler is ready. It tells the page of a play attempt once
                // the schedule is finished, shows the web player, flushes the held state change,
                // then resumes the saved content.
                if (scheduler.isReady()) {
                    if (scheduler.isFinished()) {
                        // play attempt
                        PlayerBridge playerBridge = webPlayerBridge.playerBridge;
                        int index = playerBridge.currentIndex;
                        // The current playlist entry's id identifies the target of the playAttempt
                        // event.
                        webPlayerBridge.evaluateScript("triggerEvent('playAttempt', '" + playerBridge.entries[index].id + "');");
                    }
                    webPlayerBridge.setVisible(true);
                    webPlayerBridge.flushPendingStateChange();

                    // A null resumeId means nothing was saved; a false shouldResume skips content
                    // that had reached its end.
                    if (resumeId != null && shouldResume) {
                        if (mediaController.mediaPlayer != null) {
                            // Any loaded media player is paused before it is handed the saved id,
                            // status, params and position.
                            mediaController.setPaused(true);
                        }
                        mediaController.resumeContent(resumeId, true, playbackController.contentStatus, resumeParams, resumePosition,
                                true);
                        notifyAdsResumed();
                    }
                }

                // Controls stay hidden while the next ad break is already due
                boolean nextBreakDue = false;
                if (scheduler instanceof AdBreakScheduler) {
                    AdBreakScheduler breakScheduler = (AdBreakScheduler) scheduler;
                    AdBreakEntry next = breakScheduler.pendingBreaks.peek();
                    AdBreakEntry current = breakScheduler.currentBreak;
                    // When both the current and next break have offset -2, controls stay hidden.
                    // Otherwise, content position plus 250 is compared with the next offset:
                    // position 9800 with offset 10000 gives 10050 ≥ 10000, so the break is due. A
                    // next offset of -2 never counts in that branch.
                    if (current != null && next != null && current.offset == -2 && next.offset == -2) {
                        nextBreakDue = true;
                    } else if (next != null) {
                        float position = breakScheduler.playbackController.getPosition() + 250L;
                        long offset = next.offset;
                        nextBreakDue = position >= offset && offset != -2;
                    }
                    if (nextBreakDue) {
                        // Leaves the switch early, skipping restoreControls.
                        break;
                    }
                }

                restoreControls();
                break;
            case ALL_ADS_COMPLETED:
                if (adsManager != null) {
                    adsManager.destroy();
                    adsManager = null;
                    adsReady = false;
                }

                // For ImaPlaylistScheduler, this moves the post-roll cue flag to pending and
                // clears it, so the content resumes exactly when a post-roll cue had been seen.
                scheduler.movePostRollPending();

                if (!scheduler.hasPostRoll() && scheduler.isPostRollPending()) {
                    playbackController.resumeContent();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public final void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
        adsManager = adsManagerLoadedEvent.getAdsManager();
        adsManager.addAdErrorListener(this);
        adsManager.addAdEventListener(this);

        // Cue points go to the scheduler before the permit is released, so they are handled before
        // the loader thread can run init.
        scheduler.scheduleCues(adsManager.getAdCuePoints());

        // If startAds has not run yet, the permit stays available until its thread acquires it.
        managerLoaded.release();
    }

    /**
     * Runs once per active session. It suspends content, tells the page once that the player is
     * buffering, then starts a thread that waits for the manager.
     */
    public final void startAds() {
        if (!active) {
            active = true;
            playbackController.suspend();
            if (!webPlayerBridge.bufferingNotified) {
                PlayerBridge playerBridge = webPlayerBridge.playerBridge;
                int index = playerBridge.currentIndex;
                webPlayerBridge.evaluateScript("var oldState = playerInstance.getState();triggerEvent('stateChange', '"
                        + playerBridge.entries[index].id + "', 'states.BUFFERING');");
                webPlayerBridge.bufferingNotified = true;
            }

            // The thread keeps the semaphore current at start time; a later replacement does not
            // wake it, so it relies on interruption to stop.
            final Semaphore semaphore = managerLoaded;
            loaderThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        semaphore.acquire();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Rechecked on the main thread because destroyAds may have cleared
                                // the manager in the meantime.
                                if (adsManager != null) {
                                    adsManager.init();
                                    // Set on the main thread once init has run.
                                    adsReady = true;
                                }
                            }
                        });
                    } catch (InterruptedException e) {
                        // Reached when destroyAds or onAdError interrupts the wait; the manager is
                        // never initialized.
                        e.printStackTrace();
                    }
                }
            });

            loaderThread.start();
        }
    }

    public final void setCuePoints(List<Float> breaks) {
        WebPlayerController webPlayer = this.webPlayerBridge;
        // An empty list sends nothing to the page.
        if (breaks.size() != 0) {
            try {
                JSONArray cues = new JSONArray();
                int i = 0;
                while (i < breaks.size()) {
                    JSONObject cue = new JSONObject();
                    // Rounds to the nearest whole number, so a break at 12.6 becomes a cue at 13
                    // labelled "Advertisement".
                    cue.put("begin", Math.round(breaks.get(i).floatValue()));
                    cue.put("text", "Advertisement");
                    cues.put(cue);
                    i += 1;
                }

                webPlayer.evaluateScript("playerInstance.setCues(" + cues.toString() + ");");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
