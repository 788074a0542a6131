/*
 * Runs a web player page inside a WebView and drives it by sending it JavaScript, while wiring
 * local providers, IMA ads, system caption styles, a cast session and license checks around it.
 * Scripts go through executeScript, which holds them in the ModuleRegistry queue until
 * onPlayerReady sets the ready flag, and checks required license features before posting them to
 * the handler. setup resets the shared PlayerStateCache, builds the ad schedule, folds caption
 * preferences into the config and hands a setup script to evaluateWhenReady, which also waits for
 * onLicenseLoaded. setProvider switches between the local provider at index 0 and the cast
 * provider at index 1 and restyles the page to match.
 */
package com.longtailvideo.jwplayer.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.CaptioningManager;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.accessibility.CaptionsController;
import com.longtailvideo.jwplayer.ads.AdBreakScheduler;
import com.longtailvideo.jwplayer.ads.AdSchedule;
import com.longtailvideo.jwplayer.ads.ContentProgressProvider2;
import com.longtailvideo.jwplayer.ads.FixedTagScheduler;
import com.longtailvideo.jwplayer.ads.ImaConfigUtil;
import com.longtailvideo.jwplayer.ads.ImaController;
import com.longtailvideo.jwplayer.ads.ImaPlaylistScheduler;
import com.longtailvideo.jwplayer.ads.LicenseCheckTask;
import com.longtailvideo.jwplayer.ads.WebViewTracker;
import com.longtailvideo.jwplayer.analytics.AnalyticsSettings;
import com.longtailvideo.jwplayer.analytics.ChannelHolder;
import com.longtailvideo.jwplayer.analytics.PlayerOptions;
import com.longtailvideo.jwplayer.analytics.ProgressListener;
import com.longtailvideo.jwplayer.cast.CastActionHandler;
import com.longtailvideo.jwplayer.cast.CastController;
import com.longtailvideo.jwplayer.cast.CastManager;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.bridge.EventBus;
import com.longtailvideo.jwplayer.core.bridge.InitializationHandler;
import com.longtailvideo.jwplayer.core.bridge.SafeRegionHandler;
import com.longtailvideo.jwplayer.core.bridge.AdPlaybackController;
import com.longtailvideo.jwplayer.core.providers.InternalProviderAdapter;
import com.longtailvideo.jwplayer.core.bridge.PlayerAction;
import com.longtailvideo.jwplayer.core.web.ResourceLoader;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.fullscreen.FullscreenController;
import com.longtailvideo.jwplayer.license.LicenseData;
import com.longtailvideo.jwplayer.license.features.Feature;
import com.longtailvideo.jwplayer.license.features.FeatureGate;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;
import com.longtailvideo.jwplayer.media.ads.VMAPAdvertising;
import com.longtailvideo.jwplayer.media.captions.Caption;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import com.longtailvideo.jwplayer.playback.AdPlayerController;
import com.longtailvideo.jwplayer.utils.ActivityUtils;
import com.longtailvideo.jwplayer.utils.AdsSupport;
import com.longtailvideo.jwplayer.utils.ColorUtils;
import com.longtailvideo.jwplayer.utils.FileUtils;
import com.longtailvideo.jwplayer.utils.PlayerEvents;
import com.longtailvideo.jwplayer.utils.UrlUtils;
import com.longtailvideo.jwplayer.utils.WebViewUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The primary controller for player actions.
 *
 * It drives the web player inside the WebView and wires the providers, IMA ads,
 * captions settings and license checks to it.
 */
public final class WebPlayerController implements InitializationHandler.Listener, LicenseCheckTask.Callback,
  PlayerEvents.Listener, AdvertisingEvents.OnBeforePlayListener, VideoPlayerEvents.OnPlayListener {

  /**
   * Related-plugin events that onPlayerReady forwards to the player as custom events; "open" is
   * re-emitted as "relatedOpen".
   */
  private static final String[] relatedEvents = new String[] {"open","close","play"};
  private final Handler handler;
  private final JWPlayerView playerView;
  private final ChannelHolder channelHolder;
  @Nullable
  public CastController castHelper;
  public final WebView webView;
  public EventBus eventBus;
  public InternalProviderAdapter providerAdapter;
  public final PlayerStateCache playerModel;
  public final FullscreenController fullscreenHandler;
  public PlayerConfig config;
  public final AnalyticsSettings setupOptions;
  @Nullable
  private CaptionsController captionManager;
  private ModuleRegistry scriptQueue;
  /**
   * False until onPlayerReady; while false, queued scripts go to scriptQueue.modules instead of
   * the WebView. setup sets it back to false.
   */
  private boolean ready = false;
  @SuppressWarnings("unused")
  private String skinName;
  public String skinClass = "jw-skin-seven";
  public ResourceLoader resourceLoader;
  public AdPlayerController adTracker;
  public LicenseData license;
  public ImaController imaHandler;
  public AsyncTask<String, Void, String> skinLoadTask = null;
  /**
   * Starts with a count of zero, so setup's await returns at once unless another latch is put
   * here; applySkin counts it down.
   */
  public CountDownLatch skinLoadedLatch = new CountDownLatch(0);
  public LinkedList<SafeRegionListener> safeRegionListeners = new LinkedList<SafeRegionListener>();

  /**
   * Set outside this class; updateCastState only emits its state event while this is true, then
   * clears it.
   */
  public boolean stateChangePending;

  /**
   * Set by setAdsEnabled; when false, IMA ads are neither scheduled in setup nor played in
   * playAds.
   */
  private boolean adsAllowed = true;
  /**
   * Once true, checkLicense no longer starts a license check task.
   */
  private boolean adsConfigured = false;
  /**
   * Marks that checkLicense ran before any license was known; onLicenseLoaded then starts the
   * deferred check.
   */
  private boolean licensePending = false;
  /**
   * Created once in initAds and reused by every later ImaController, so progress tracking survives
   * releaseAds.
   */
  private ContentProgressProvider2 contentProgressProvider;

  public ProgressListener sdkLoader;
  public CastManager castManager;
  public final Context context;
  /**
   * A set, so adding the same listener twice keeps one entry; copy-on-write iteration in
   * onPlayerReady is unaffected by listeners added meanwhile.
   */
  private CopyOnWriteArraySet<WebViewListener> webViewListeners = new CopyOnWriteArraySet<WebViewListener>();

  private String postSetupScript;
  private PlayerOptions playerOptions;

  @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
  public WebPlayerController(Context context, Handler handler, JWPlayerView jwPlayerView, WebView webView, EventBus eventBus,
      PlayerStateCache playerModel, FullscreenController fullscreenHandler, PlayerConfig config,
      AnalyticsSettings setupOptions, @Nullable CaptionsController captionManager, ModuleRegistry scriptQueue, ResourceLoader resourceLoader,
      ChannelHolder channelHolder, @Nullable CastController castHelper, DisplayClickHandler displayClickHandler, AdPlayerController adPresentationHandler,
      InternalProviderAdapter providerAdapter, String postSetupScript, InitializationHandler initializationHandler,
      SafeRegionHandler safeRegionHandler, PlayerOptions playerOptions) {
    this.context = context;
    this.handler = handler;
    playerView = jwPlayerView;
    this.webView = webView;
    this.eventBus = eventBus;
    this.playerModel = playerModel;
    this.fullscreenHandler = fullscreenHandler;
    this.config = config;
    this.setupOptions = setupOptions;
    this.captionManager = captionManager;
    this.scriptQueue = scriptQueue;
    this.resourceLoader = resourceLoader;
    this.channelHolder = channelHolder;
    // Back-references are set before setProvider and setup run, since both may call into these
    // collaborators.
    channelHolder.owner = this;

    this.castHelper = castHelper;

    if (castHelper != null) {
      castHelper.playbackSession = this;
    }

    this.adTracker = adPresentationHandler;

    this.providerAdapter = providerAdapter;

    this.postSetupScript = postSetupScript;

    this.playerOptions = playerOptions;

    // Hook up action handlers
    displayClickHandler.player = this;
    adTracker.owner = this;
    initializationHandler.owner = this;
    safeRegionHandler.owner = this;
    // playerOptions is told about the WebView in onPlayerReady, together with other registered
    // listeners.
    webViewListeners.add(playerOptions);

    // Hook up providers
    for (int i = 0; i < providerAdapter.size(); i++) {
      // Slots can be null, for example index 1 when no cast provider exists, so each is checked.
      PlayerAction player = providerAdapter.players[i];
      if (player != null) {
        // Assign this (controller) to all players
        player.controller = this;
      }
    }
    // Start on the cast provider when a cast session is already connected
    if (CastManager.isInitialized()
        && CastManager.getInstance().isConnected()) {
      // Index 1 is the cast provider; setProvider throws if that slot is empty. Any page scripts
      // it sends are queued because the player is not ready yet.
      setProvider(1);
    } else {
      setProvider(0);
    }

    // Initialize event proxy
    eventBus.addListener((AdvertisingEvents.OnBeforePlayListener) this);
    eventBus.addListener((VideoPlayerEvents.OnPlayListener) this);

    // Load config
    if (config.getFile() != null || config.getPlaylist() != null) {
      // Without a file or playlist no setup runs here; the caller has to call setup later.
      setup(config);
    }
  }

  /**
   * Returns false and leaves imaHandler untouched when AdsSupport reports the ads SDK unavailable.
   * Otherwise builds a new ImaController around a fresh AdsLoader and links it to the local
   * provider at index 0, which must be an AdPlaybackController.
   */
  private boolean initAds() {
    if (AdsSupport.isAvailable()) {
      AdPlaybackController adProvider = (AdPlaybackController) providerAdapter.players[0];
      ImaSdkFactory sdkFactory = ImaSdkFactory.getInstance();
      AdvertisingBase ads = config.getAdvertising();
      ImaSdkSettings imaSdkSettings;
      // With no advertising block, default SDK settings are used; with one, its settings are taken
      // and ad breaks are set to auto-play.
      if (ads == null) {
        imaSdkSettings = new ImaSdkSettings();
      } else {
        imaSdkSettings = ads.getImaSdkSettings();
        imaSdkSettings.setAutoPlayAdBreaks(true);
      }
      AdsLoader adsLoader = sdkFactory.createAdsLoader(context, imaSdkSettings);
      if (contentProgressProvider == null) {
        contentProgressProvider = new ContentProgressProvider2(adTracker);
      }

      imaHandler = new ImaController(sdkFactory, adsLoader, contentProgressProvider, playerView, new WebViewTracker(playerView), adProvider, adTracker, playerModel, this,
        eventBus, handler, playerOptions);
      adProvider.imaController = imaHandler;
      return true;
    }
    return false;
  }

  /**
   * Tears down the IMA session: every listener is detached and every reference nulled so nothing
   * keeps firing into this controller. The local provider always loses its IMA link, even when
   * imaHandler is already null, so calling this twice is harmless.
   */
  private void releaseAds() {
    ((AdPlaybackController) providerAdapter.players[0]).imaController = null;
    if (imaHandler != null) {
      AdsLoader l = imaHandler.adsLoader;
      if (l != null) {
        // The loader is told content is complete before its listeners are removed, while it can
        // still report to imaHandler.
        l.contentComplete();
        l.removeAdErrorListener(imaHandler);
        l.removeAdsLoadedListener(imaHandler);
        imaHandler.adsLoader = null;
      }

      AdsManager m = imaHandler.adsManager;
      if (m != null) {
        m.removeAdEventListener(imaHandler);
        m.removeAdErrorListener(imaHandler);
        m.destroy();
        imaHandler.adsManager = null;
      }

      if (imaHandler.webViewTracker != null) {
        imaHandler.webViewTracker.removeWebView();
      }

      // Cancelling the scheduler stops any further ad breaks from being requested for the old
      // playlist.
      AdSchedule scheduler = imaHandler.scheduler;
      if (scheduler != null) {
        scheduler.cancel();
        imaHandler.scheduler = null;
      }

      if (imaHandler.playerAdapter != null) {
        imaHandler.playerAdapter.releaseAd();
        imaHandler.playerAdapter = null;
      }

      if (imaHandler.adsRequest != null) {
        imaHandler.adsRequest.setContentProgressProvider(null);
        imaHandler.adsRequest = null;
      }

      if (imaHandler.contentProgressProvider != null) {
        imaHandler.contentProgressProvider.owner = null;
        imaHandler.contentProgressProvider = null;
      }

      imaHandler = null;
    }
  }

  /**
   * Injects a style rule that hides web captions while casting; the id check keeps repeated calls
   * from adding a second style element, and setProvider(0) removes it by the same id.
   */
  private void hideCaptions() {
    evaluateScript("if (document.getElementById('captions-hider') == undefined) {"
      + "  var styleEl = document.createElement('style');"
      + "  styleEl.id = 'captions-hider';"
      + "  document.head.appendChild(styleEl);"
      + "  styleEl.sheet.insertRule('.jw-captions.jw-captions-enabled { display: none; }', 0);"
      + "}");

  }

  /**
   * With a license and no explicit ads setting, starts a check task now; with no license, defers
   * via licensePending; with a license but ads already configured by setAdsEnabled, does nothing.
   */
  private void checkLicense() {
    if (license != null && !adsConfigured) {
      new LicenseCheckTask(this, license.key).execute();
    } else if (license == null) {
      licensePending = true;
    }
  }

  /**
   * Queued until ready like evaluateScript, but marked not required and checked against no
   * features.
   */
  public void runScript(String script) {
    executeScript(script, false, true);
  }

  public void setControls(boolean controls) {
    // Disabling always goes through; enabling only goes through when the model allows controls.
    if (!controls || playerModel.controlsEnabled) {
      evaluateScript("playerInstance.setControls(" + controls + ")");
    }
  }
  public void setRelatedPluginOpen(boolean val) {
    // The page script does nothing when the related plugin is not loaded.
    evaluateScript(
        "var relatedPlugin = playerInstance.getPlugin('related');" +
        "if (relatedPlugin) relatedPlugin." + (val ? "open" : "close") + "();");
  }

  public void evaluateScript(String script) {
    executeScript(script, true, true);
  }

  private void evaluateScript(String script, Feature... features) {
    executeScript(script, true, true, features);
  }

  public void setPaused(boolean paused) {
    evaluateScript("playerInstance.pause(" + paused + ");");
  }

  public void setPlaying(boolean playing) {
    evaluateScript("playerInstance.play(" + playing + ");");
  }

  /**
   * Integer division drops milliseconds: 1500 ms seeks to 1 second, 999 ms to 0.
   */
  public void seekTo(long ms) {
    evaluateScript("playerInstance.seek(" + ms / 1000 + ");");
  }

  /**
   * VAST tags are passed to the web player as a JSON array and need the ADS feature. Any other
   * source goes to IMA: a fresh ImaController is built and a fixed-tag scheduler plays the given
   * tags.
   */
  public void playAds(AdSource source, String... tags) {
    if (source == AdSource.VAST) {
      JSONArray tagArray = new JSONArray();
      for (String tag : tags) {
        tagArray.put(tag);
      }
      evaluateScript("playerInstance.playAd(" + tagArray.toString() + ");", Feature.ADS);
    } else {
      // IMA ads refused by setAdsEnabled(false) are dropped silently.
      if (!adsAllowed) {
        return;
      }
      checkLicense();
      if (imaHandler != null) {
        // Any existing IMA session is torn down first so only one ImaController is ever linked to
        // the local provider.
        releaseAds();
      }
      if (!initAds()) {
        Log.e("JWPlayerSDK", "Unable to load IMA Ads, Google Mobile Ads not available.");
        Log.e("JWPlayerSDK", "You should add com.google.android.gms:play-services-ads as a dependency to your app.");
        return;
      }

      imaHandler.scheduler = new FixedTagScheduler(imaHandler, tags);
    }
  }

  @Override
  public void setAdsEnabled(boolean enabled) {
    // Calling this at all, with either value, stops checkLicense from starting further license
    // checks.
    adsConfigured = true;
    adsAllowed = enabled;
    if (!enabled) {
      releaseAds();
    }
  }

  /**
   * Resets the shared model, rebuilds the ad schedule, applies system caption styles, loads remote
   * assets and finally sends playerInstance.setup to the page. The order matters: the setup block
   * is built last so it carries the stripped playlist and caption settings written into the config
   * above.
   */
  public void setup(PlayerConfig config) {
    // Features are read from the config as passed in, before its playlist is replaced below.
    Feature[] features = FeatureGate.getRequiredFeatures(config);

    setVisible(true);
    // The page is treated as not ready again, so scripts sent from here on queue until the next
    // onPlayerReady.
    ready = false;
    stateChangePending = false;
    this.config = config;
    playerModel.config = config;
    // Playback is stopped before model fields are cleared, so no stale position or state is
    // written back over the reset.
    providerAdapter.stop();
    playerModel.playlist = null;
    playerModel.playlistIndex = 0;
    playerModel.qualityIndex = 0;
    playerModel.controlsEnabled = playerModel.config.getControls();
    playerModel.state = PlayerState.IDLE;
    playerModel.qualityLevels = null;
    playerModel.position = 0;
    playerModel.duration = 0;
    playerModel.captionsIndex = 0;
    playerModel.captions = null;
    playerModel.audioTrackIndex = 0;
    playerModel.audioTracks = null;
    playerModel.visualQuality = null;
    skinClass = "jw-skin-" + config.getSkinName();
    if (imaHandler != null) {
      releaseAds();
    }

    // A cloned list is used so stripping ad schedules below does not alter the caller's playlist
    // items.
    List<PlaylistItem> newPlaylist = PlaylistItem.cloneList(config.getPlaylist());


    if (ImaConfigUtil.hasImaAds(this.config)) {
      // IMA is skipped while casting, and also when initAds fails; both cases log the same
      // message.
      if (providerAdapter.isSecondPlayerActive() || !initAds()) {
        Log.e("JWPlayerSDK", "Unable to load IMA Ads, Google Mobile Ads not available.");
        Log.e("JWPlayerSDK",
          "You should add com.google.android.gms:play-services-ads as a dependency to your app.");
      } else if (adsAllowed) {
        AdvertisingBase ads = config.getAdvertising();
        // VMAP advertising gets an ad-break scheduler; other advertising gets a playlist scheduler
        // built from the new controller's player, display container and progress provider.
        if (ads instanceof VMAPAdvertising) {
          imaHandler.scheduler = new AdBreakScheduler(imaHandler);
        } else {
          imaHandler.scheduler = new ImaPlaylistScheduler(imaHandler, imaHandler.contentProgressProvider,
            imaHandler.videoAdPlayer, imaHandler.adDisplayContainer);
        }
        imaHandler.scheduler.schedule(ads, newPlaylist);
        checkLicense();
      }

      List<PlaylistItem> reducedPlaylist = null;

      // The web player gets the playlist without ad schedules, IMA handles those
      if (newPlaylist != null) {
        reducedPlaylist = new LinkedList<PlaylistItem>();
        for (PlaylistItem pItem : newPlaylist) {
          PlaylistItem copy = new PlaylistItem(pItem);
          copy.setAdSchedule(null);
          reducedPlaylist.add(copy);
        }
      }
      this.config.setPlaylist(reducedPlaylist);
    } else {
      this.config.setPlaylist(newPlaylist);
    }

    // Caption styling only applies when a captions controller exists and the system captioning
    // setting is on; each property is copied only when the user style defines it.
    if (captionManager != null && captionManager.captioningManager.isEnabled()) {
      CaptionsController.applyDefaults(config);
      CaptioningManager.CaptionStyle s = captionManager.captioningManager.getUserStyle();
      if (s.hasForegroundColor()) {
        config.setCaptionsColor(ColorUtils.toColorString(s.foregroundColor));
        config.setCaptionsFontOpacity(CaptionsController.getOpacity(s.foregroundColor));
      }
      if (s.hasBackgroundColor()) {
        config.setCaptionsBackgroundColor(ColorUtils.toColorString(s.backgroundColor));
        config.setCaptionsBackgroundOpacity(CaptionsController.getOpacity(s.backgroundColor));
      }
      if (s.hasEdgeType()) {
        // Only the five listed edge types map to a style name; any other value leaves the edge
        // style as it was.
        switch (s.edgeType) {
          case CaptioningManager.CaptionStyle.EDGE_TYPE_NONE:
            config.setCaptionsEdgeStyle("none");
            break;
          case CaptioningManager.CaptionStyle.EDGE_TYPE_OUTLINE:
            config.setCaptionsEdgeStyle("uniform");
            break;
          case CaptioningManager.CaptionStyle.EDGE_TYPE_DROP_SHADOW:
            config.setCaptionsEdgeStyle("dropshadow");
            break;
          case CaptioningManager.CaptionStyle.EDGE_TYPE_RAISED:
            config.setCaptionsEdgeStyle("raised");
            break;
          case CaptioningManager.CaptionStyle.EDGE_TYPE_DEPRESSED:
            config.setCaptionsEdgeStyle("depressed");
            break;
        }
      }
      if (s.hasWindowColor()) {
        config.setCaptionsWindowColor(ColorUtils.toColorString(s.windowColor));
        config.setCaptionsWindowOpacity(CaptionsController.getOpacity(s.windowColor));
      }

      // Font size scales a base of 14 by the system font scale: a scale of 1.5 gives 21, and the
      // fraction is cut off.
      config.setCaptionsFontSize((int) (captionManager.captioningManager.getFontScale() * 14));
    }

    // Apply updated params to all player providers in this setup
    for (int i = 0; i < providerAdapter.size(); i++) {
      PlayerAction player = providerAdapter.players[i];
      if (player == null) {
        continue;
      }
      player.applyConfig(config);
    }

    // Remote captions, logo, images and skin are requested before their URLs are resolved below.
    PlayerConfig c = this.config;
    loadCaptions(c);
    String logoFile = c.getLogoFile();
    if (logoFile != null && !logoFile.isEmpty() && FileUtils.isRemote(logoFile)) {
      resourceLoader.load(logoFile);
    }

    loadImages(c);

    String skinUrl = c.getSkinUrl();
    if (skinUrl != null && FileUtils.isRemote(skinUrl)) {
      resourceLoader.load(skinUrl);
    }

    // Resolve all key assets' URLs
    c.setImage(UrlUtils.resolve(c.getImage()));
    c.setLogoFile(UrlUtils.resolve(c.getLogoFile()));
    c.setLogoLink(UrlUtils.resolve(c.getLogoLink()));

    UrlUtils.resolve(c.getPlaylist());

    // Built from the config after all edits above; postSetupScript is appended so it runs right
    // after setup in the page.
    final String setupScript = "playerInstance.setup(" + this.config.toPlayerSetupBlock(setupOptions) + ");" + postSetupScript;

    // Wait for a running skin download before setting up the player
    if (skinLoadTask != null && skinLoadTask.getStatus() != AsyncTask.Status.FINISHED) {
      new Thread(new Runnable() {
        @Override
        public void run() {
          try {
            skinLoadedLatch.await();
            runSetup(WebPlayerController.this, setupScript, features);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
      }).start();
    } else {
      runSetup(this, setupScript, features);
    }
  }

  /**
   * Static so the waiting thread in setup can call it with an explicit controller.
   */
  public static void runSetup(WebPlayerController controller, String script, Feature[] features) {
    controller.evaluateWhenReady(script, features);
  }

  /**
   * Requests each remote caption track file of every playlist item; local files are skipped.
   */
  private void loadCaptions(PlayerConfig c) {
    if (c.getPlaylist() != null) {
      for (PlaylistItem playItem : c.getPlaylist()) {
        if (playItem.getTracks() != null) {
          for (Caption captionItem : playItem.getTracks()) {
            if (FileUtils.isRemote(captionItem.getFile())) {
              resourceLoader.load(captionItem.getFile());
            }
          }
        }
      }
    }
  }

  /** Runs the script once a license is known, otherwise keeps it as the pending script. */
  private void evaluateWhenReady(String script, Feature... features) {
    // This path bypasses the ready queue but not the license: without a license the script is held
    // as scriptQueue.current, replacing any script held there before, until onLicenseLoaded runs
    // it.
    if (license != null) {
      executeScript(script, true, false, features);
    } else {
      scriptQueue.current = scriptQueue.new Module(script, true, features);
    }
  }

  /**
   * Requests the config's remote poster image and each remote playlist item image.
   */
  private void loadImages(PlayerConfig c) {
    String image = c.getImage();
    if (image != null && FileUtils.isRemote(image)) {
      resourceLoader.load(image);
    }
    if (c.getPlaylist() != null) {
      for (PlaylistItem playItem : c.getPlaylist()) {
        String pi = playItem.getImage();
        if (pi != null && FileUtils.isRemote(pi)) {
          resourceLoader.load(pi);
        }
      }
    }
  }

  /**
   * Queues the script until the player is ready when {@code queue} is set; otherwise checks the
   * required features against the license and runs the script on the handler's thread.
   */
  private void executeScript(final String script, boolean required, boolean queue, Feature...features) {
    // Queued scripts are replayed by onPlayerReady with their required flag and features kept.
    if (!ready && queue) {
      scriptQueue.modules.add(scriptQueue.new Module(script, required, features));
      return;
    }

    // Feature checks compare against license.edition, so a script with features needs a license by
    // this point.
    for (Feature f : features) {
      FeatureGate.verifyFeatureEdition(context, f, license.edition);
    }

    // The WebView is always called from the handler's thread, whichever thread called this method.
    handler.post(new Runnable() {
      @Override
      public void run() {
        WebViewUtils.evaluate(webView, script);
      }
    });
  }

  /** Called when the player becomes ready. Runs all setup scripts queued so far. */
  @Override
  public void onPlayerReady() {
    // Set before anything else so the scripts below and the replayed queue run at once instead of
    // queuing again.
    ready = true;
    evaluateScript("playerInstance.getContainer().style['background-color'] = 'transparent';");

    // Replays queued scripts in the order they were added, then empties the queue so a later ready
    // does not run them twice.
    for (ModuleRegistry.Module m : scriptQueue.modules) {
      executeScript(m.name, m.required, true, m.features);
    }
    scriptQueue.modules.clear();

    // Remove fullscreen button from HUD when connected to cast
    if(providerAdapter.isSecondPlayerActive()) {
      evaluateScript("document.querySelector('.jw-controlbar .jw-icon-fullscreen').style.display = 'none';");
      // Unbreak controlbar
      evaluateScript("document.querySelector('.jw-controlbar').setAttribute('style', 'display: table');");
      // Hide preview
      evaluateScript("document.querySelector('.jw-preview').style.display = 'block';");
    }

    // Update Tracker with Display size
    if (context instanceof Activity){
      channelHolder.setDisplayMetrics(ActivityUtils.toMetrics(ActivityUtils.getDisplayInfo((Activity) context)));
    }

    // Set up SDKLoader
    sdkLoader = new ProgressListener(context, channelHolder);

    // Update connection info for Tracker
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
        Context.CONNECTIVITY_SERVICE);
    NetworkInfo n = cm.getActiveNetworkInfo();
    int networkType;
    // Network type is first reduced to a local code: 0 for no network, 3 Wi-Fi, 2 any mobile type,
    // 1 anything else.
    if (n == null) {
      //  No connection
      networkType = 0;
    } else {
      switch (n.getType()) {
        case ConnectivityManager.TYPE_WIFI:
          // Wifi
          networkType = 3;
          break;
        case ConnectivityManager.TYPE_MOBILE:
        case ConnectivityManager.TYPE_MOBILE_DUN:
        case ConnectivityManager.TYPE_MOBILE_HIPRI:
          // Mobile
          networkType = 2;
          break;
        default:
          // Any other connection
          networkType = 1;
          break;
      }
    }
    // The local code is then mapped to the channel's own values: for example Wi-Fi, code 3, is
    // reported as 2, and no network, code 0, falls to the default and is reported as 1.
    switch (networkType) {
      case 1:
        // Any other connection
        channelHolder.setConnection(0);
        break;
      case 2:
        // Mobile
        channelHolder.setConnection(3);
        break;
      case 3:
        // Wifi
        channelHolder.setConnection(2);
        break;
      default:
        // No connection
        channelHolder.setConnection(1);
        break;
    }

    // Set up player channel data
    channelHolder.setCastActive(providerAdapter.isSecondPlayerActive());

    // Listeners are told only after ready, so they can script the page directly.
    for (WebViewListener listener : webViewListeners) {
      listener.onWebViewReady(webView);
    }

    // Subscribe to related plugin events to make sure we have an up-to-date state of play.
    String script = "var plugin = playerInstance.getPlugin('related'); if (plugin) {";
    for (String event : relatedEvents) {
      // Replaces every occurrence of the first letter with its capital; for "open", "close" and
      // "play" that letter occurs once, giving "relatedOpen", "relatedClose" and "relatedPlay".
      String customEvent = "related" + event.replace(event.charAt(0), Character.toUpperCase(event.charAt(0)));
      script += "plugin.on('" + event + "', function(data) { playerInstance.trigger('" + customEvent + "',data); }); ";
    }
    script += "}";

    evaluateScript(script);
  }

  @Override
  public void applySkin(String name, String css) {
    if (css != null && name != null) {
      evaluateScript("var style=document.createElement('style');" +
          "style.type='text/css';" +
          "var css=\"" + css.replace("\n", "\\n").replace("\"","\\\"") + "\";" +
          "if (style.styleSheet) { " +
          "style.styleSheet.cssText = css; " +
          "} else { " +
          "style.appendChild(document.createTextNode(css));" +
          " };" +
          "document.getElementsByTagName('head')[0].appendChild(style);" +
          buildClassSwapScript("container", skinClass, "jw-skin-" + name));
      // skinClass must be updated after building the swap script, which needs the previous class
      // name to find it.
      skinClass = "jw-skin-" + name;
      config.clearSkinConfig();
      config.setSkinName(name.toLowerCase(Locale.US));
    }
    // The latch is released even when name or CSS is missing, so a setup waiting on the skin still
    // proceeds.
    setVisible(true);
    skinLoadedLatch.countDown();
  }

  /**
   * Builds a script that replaces a whole class token in the element's className, keeping the
   * whitespace around it through $1 and $2. For oldName "jw-skin-seven" and newName "jw-skin-x",
   * "a jw-skin-seven b" becomes "a jw-skin-x b". The old name is inserted into the regex as is.
   */
  public static String buildClassSwapScript(String id, String oldName, String newName) {
    StringBuilder builder = new StringBuilder();
    builder.append("new function(elt) {");
    builder.append("  elt.className = elt.className.replace(/(^|\\s)").append(oldName).append("($|\\s)/g, '$1").append(newName).append("$2');");
    builder.append("} (document.getElementById('").append(id).append("'));");
    return builder.toString();
  }
  /** Updates the state and dispatches any necessary events to support pause/resume logic */
  public void updateCastState() {
    if (stateChangePending) {
      int newProvider = providerAdapter.currentIndex;
      // Relies on an oldState variable in the page's script scope, and reports the state under the
      // current provider's player id unless it is buffering.
      evaluateScript("if (oldState !== 'buffering') { "
              + "triggerEvent('stateChange', '" + providerAdapter.players[newProvider].playerId + "', 'states.' + oldState.toUpperCase()); "
              + "}"
      );
      stateChangePending = false;
    }
  }

  public void simulateTap() {
    // Taps a point a quarter of the way across and down the WebView.
    int y = webView.getHeight() / 4;
    int x = webView.getWidth() / 4;
    long downTime = SystemClock.uptimeMillis();
    long eventTime = SystemClock.uptimeMillis();
    MotionEvent motionEvent = MotionEvent.obtain(
        downTime, eventTime, MotionEvent.ACTION_DOWN, x, y, 0);
    // The up event is one millisecond after the down event so the pair reads as a tap.
    MotionEvent motionEvent1 = MotionEvent.obtain(
        SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 1, MotionEvent.ACTION_UP, x, y, 0);
    webView.onTouchEvent(motionEvent);
    webView.onTouchEvent(motionEvent1);
    // Both events are recycled after dispatch because they come from MotionEvent's pool.
    motionEvent.recycle();
    motionEvent1.recycle();
  }

  /**
   * With a player id the error goes to triggerEvent with an exception id, which stays -1 when
   * there is no exception; without one it is raised directly on playerInstance with only the
   * message.
   */
  public void sendError(String playerId, String message, @Nullable Exception e) {
    int exceptionId = -1;
    if (playerId != null) {
      if (e != null) {
        // Keep the exception so the web player can refer to it by id
        eventBus.exceptions.put(eventBus.nextExceptionId, e);
        exceptionId = eventBus.nextExceptionId++;
      }
      evaluateScript("triggerEvent('error', " + JSONObject.quote(playerId) + ", " + JSONObject.quote(message) + ", '" + exceptionId + "');");
    } else {
      evaluateScript("playerInstance.trigger('error', { message: " + JSONObject.quote(message) + " });");
    }
  }

  public PlayerAction getProvider(int index) {
    return providerAdapter.players[index];
  }

  /**
   * Index 0 restores the local layout, fullscreen button and captions; any other valid index is
   * treated as the cast provider in slot 1 and needs that slot filled, else IllegalStateException.
   * An index outside the provider array throws IllegalArgumentException.
   */
  public void setProvider(int index) {
    if (index < 0 || index >= providerAdapter.players.length ) {
      throw new IllegalArgumentException("Provider does not exist: " + index);
    }

    // The index is set before notifying, since updateCastStateAndNotify reads the active provider
    // from the adapter.
    providerAdapter.currentIndex = index;


    if (index == 0) {
      updateCastStateAndNotify();
      // Un-breaks controlbar
      evaluateScript("document.querySelector('.jw-controlbar').setAttribute('style', '');");
      // Shows preview
      evaluateScript("document.querySelector('.jw-preview').style.display = '';");
      // Resets fullscreen button
      evaluateScript("document.querySelector('.jw-controlbar .jw-icon-fullscreen').style.display = '';");

      // Unhide captions on device
      evaluateScript("var styleEl = document.getElementById('captions-hider');"
        + "if (styleEl != undefined) {"
        + "  document.head.removeChild(styleEl);"
        + "}");

      // Reset captions button
      evaluateScript("document.querySelector('.jw-controlbar .jw-icon-cc').style.display = '';");
    } else {
      PlayerAction provider = (CastActionHandler) providerAdapter.players[1];
      if (provider != null) {
        // Set player id on the provider if it has not been set already. This will be the case when casting starts immediately
        // when creating the player, since the web player ready callback won't be called yet.
        if (provider.playerId == null) {
          provider.playerId = providerAdapter.players[0].playerId;
        }
      } else {
        throw new IllegalStateException("CastManager has not been initialized in the correct way! Please see the developer guide on how to initialize the CastManager.");
      }

      updateCastStateAndNotify();
      // Removes fullscreen button from HUD when connected to cast
      evaluateScript("document.querySelector('.jw-controlbar .jw-icon-fullscreen').style.display = 'none';");
      // Breaks controlbar
      evaluateScript("document.querySelector('.jw-controlbar').setAttribute('style', 'display: table');");
      // Hide preview
      evaluateScript("document.querySelector('.jw-preview').style.display = 'block';");

      // Reset quality and audio track buttons
      PlayerAction cast = (CastActionHandler) providerAdapter.players[1];
      // Empty quality and audio track lists are sent only once the cast provider has a player id.
      if (cast.playerId != null) {
        cast.controller.evaluateScript("triggerEvent('qualityLevels', '" + cast.playerId + "', [], 0);");
        cast.controller.evaluateScript("triggerEvent('audioTracks', '" + cast.playerId + "', [], 0);");
      }
      // IMA ads are torn down once casting starts.
      releaseAds();

    }
  }

  public void addSafeRegionListener(SafeRegionListener safeRegionListener) {
    // This script goes straight to the WebView, skipping both the ready queue and the handler.
    safeRegionListeners.add(safeRegionListener);
    // Ask the web player to report its current safe region
    WebViewUtils.evaluate(webView, "SafeRegionHandler.onSafeRegion(JSON.stringify(playerInstance.getSafeRegion()));");
  }

  /**
   * Stores the license, runs a license check deferred by checkLicense, and executes the script
   * held by evaluateWhenReady even if the player is not ready yet.
   */
  @Override
  public void onLicenseLoaded(final LicenseData t) {
    license = t;
    if (licensePending) {
      new LicenseCheckTask(this, t.key).execute();
      licensePending = false;
    }
    if(scriptQueue.current != null) {
      executeScript(scriptQueue.current.name, scriptQueue.current.required, false, scriptQueue.current.features);
      scriptQueue.current = null;
    }
    // The shared CastManager's UI counter is raised each time a license is loaded.
    if (CastManager.isInitialized()) {
      castManager = CastManager.getInstance();
      castManager.incrementUiCounter();
    }
  }

  public void setVisible(boolean visible) {
    if (!visible) {
      webView.setVisibility(View.GONE);
    } else {
      webView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void setSkinName(String skinName) {
    this.skinName = skinName;
  }

  /**
   * Tells the page whether casting is active and, when it is, hides web captions.
   */
  public void updateCastStateAndNotify() {
    boolean casting = providerAdapter.isSecondPlayerActive();
    evaluateScript("playerInstance.trigger('cast', { active: " + casting + " });");

    if (casting) {
      hideCaptions();
    }
  }

  /**
   * Registered via addSafeRegionListener; receives the region as position and size.
   */
  public interface SafeRegionListener {
    void onSafeRegion(int x, int y, int width, int height);
  }

  /**
   * Called from onPlayerReady once the page is ready.
   */
  public interface WebViewListener {
    void onWebViewReady(WebView wv);
  }

  @Override
  public void onBeforePlay() {}

  @Override
  public void onPlay(PlayerState oldState) {}

}
