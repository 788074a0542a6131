package com.google.ads.interactivemedia.v3.impl;

import android.content.Context;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.BaseDisplayContainer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.ads.interactivemedia.v3.impl.data.AdData;
import com.google.ads.interactivemedia.v3.impl.ui.AdInfo;
import com.google.ads.interactivemedia.v3.impl.ui.NativeAdView;
import com.google.ads.interactivemedia.v3.impl.ui.WebViewAdView;

/**
 * Class responsible for rendering the UI for Ads, either as a native view or as a web view.
 */
public class AdsManagerUi implements ProgressTracker.VideoProgressListener{

  /**
   * Instance of the {@link NativeAdView}.
   */
  private NativeAdView nativeAdView;

  /**
   * Instance of the {@link WebViewAdView}.
   */
  private WebViewAdView webViewAdView;

  /**
   * UiListener to listen for events that happen on the {@link NativeAdView}.
   */
  private UiListener uiListener;

  private UiConfig uiConfig;

  private final String adsManagerId;

  private EventDispatcher eventDispatcher;

  private BaseDisplayContainer displayContainer;

  /**
   * The context used to create the native ad view.
   */
  private Context context;

  private AdData currentAd;

  /**
   * Creates a new {@link AdsManagerUi} with the given ads manager id, {@link UiConfig},
   * {@link EventDispatcher}, display container and context.
   */
  public AdsManagerUi(String adsManagerId, UiConfig uiConfig, EventDispatcher eventDispatcher,
      BaseDisplayContainer displayContainer, Context context) throws AdError {
    // Only native and web view UI styles are supported.
    if (uiConfig.getUiStyle() == AdEvent2.UiStyle.nativeUi
        || uiConfig.getUiStyle() == AdEvent2.UiStyle.webViewUi) {
      this.uiConfig = uiConfig;
      this.eventDispatcher = eventDispatcher;
      this.context = context;
      this.adsManagerId = adsManagerId;
      this.displayContainer = displayContainer;
      uiListener = new UiListener();
    } else {
      // Any other style fails construction, so an instance only ever holds the nativeUi or
      // webViewUi style.
      throw new AdError(AdError.AdErrorType.PLAY, AdError.AdErrorCode.INTERNAL_ERROR,
          "AdsManagerUi is used for an unsupported UI style: " + uiConfig.getUiStyle());
    }
  }

  /**
   * Called when AdMedia needs to be released.
   */
  public void releaseAd() {
    // Only one view is set at a time. Only the native branch detaches its view from the container
    // and unregisters it from the dispatcher.
    if (nativeAdView != null) {
      nativeAdView.release();
      // Remove the View container.
      displayContainer.getAdContainer().removeView(nativeAdView.getView());
      nativeAdView = null;
      eventDispatcher.removeAdView(adsManagerId);
    } else if (webViewAdView != null) {
      webViewAdView.release();
      webViewAdView = null;
    }
    // Cleared last, so the next startAd call does not release again.
    currentAd = null;
  }

  /**
   * Called when the SDK knows that a new ad is available.
   *
   * @param ad The {@link AdData} associated with the loaded
   *        ad.
   */
  public void startAd(AdData ad) {
    // The old ad is released first, so its view is removed and unregistered before a new one is
    // created.
    if (currentAd != null) {
      releaseAd();
    }
    // Non-linear ads are never shown here. After a release, currentAd stays null for them.
    if (ad.isLinear()) {
      currentAd = ad;
      showAd(ad);
    }
  }

  /**
   * Forwards skip and click events from the {@link NativeAdView} to the event dispatcher.
   */
  public class UiListener implements NativeAdView.NativeAdListener {
    /**
     * Private constructor, so only AdsManagerUi creates this listener, once per instance.
     */
    private UiListener() {}

    /**
     * Callback when skip button is shown on Ad Video.
     */
    @Override
    public void onSkipShown() {
      getEventDispatcher(AdsManagerUi.this).sendEvent(new AdEvent2(AdEvent2.EventCategory.videoDisplay,
          AdEvent2.EventType.skipShown, getAdsManagerId(AdsManagerUi.this)));
    }

    /**
     * Callback when skip button is clicked on Ad Video.
     */
    @Override
    public void onSkip() {
      getEventDispatcher(AdsManagerUi.this).sendEvent(new AdEvent2(AdEvent2.EventCategory.videoDisplay,
          AdEvent2.EventType.skip, getAdsManagerId(AdsManagerUi.this)));
    }

    /**
     * Callback when the Ad Video container is clicked.
     */
    @Override
    public void onClick() {
      getEventDispatcher(AdsManagerUi.this).sendEvent(new AdEvent2(AdEvent2.EventCategory.videoDisplay,
          AdEvent2.EventType.click, getAdsManagerId(AdsManagerUi.this)));
    }

  }

  /**
   * Builds the view for the configured style. Only one of nativeAdView and webViewAdView is set at
   * a time.
   */
  private void showAd(Ad adm) {
    // Show UI to play and manage ads.
    if (uiConfig.getUiStyle() == AdEvent2.UiStyle.nativeUi) {
      AdInfo adInfo = AdInfo.fromAd(adm);
      nativeAdView = new NativeAdView(context, adInfo, eventDispatcher, adsManagerId);
      // Registration is keyed by adsManagerId. releaseAd removes it with the same id.
      eventDispatcher.addAdView(nativeAdView, adsManagerId);
      nativeAdView.setListener(uiListener);
      // Add the View container.
      displayContainer.getAdContainer().addView(nativeAdView.getView());
      // The view is already in the ad container before the ad is displayed into it.
      nativeAdView.displayAd(adm);
    } else {
      // The constructor allows only nativeUi and webViewUi, so this branch always means webViewUi.
      webViewAdView = new WebViewAdView(eventDispatcher, displayContainer.getAdContainer());
      webViewAdView.show();
    }
  }

  @Override
  public void updateProgress(VideoProgressUpdate progress) {
    // Progress only reaches the native view. With the web view UI, or with no ad, updates are
    // dropped.
    if (nativeAdView != null) {
      nativeAdView.updateProgress(progress);
    }
  }

  /**
   * Static accessors that let UiListener read the outer instance's fields.
   */
  public static String getAdsManagerId(AdsManagerUi ui) {
    return ui.adsManagerId;
  }

  public static EventDispatcher getEventDispatcher(AdsManagerUi ui) {
    return ui.eventDispatcher;
  }
}
