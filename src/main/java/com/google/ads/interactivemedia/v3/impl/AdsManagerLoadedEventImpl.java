package com.google.ads.interactivemedia.v3.impl;

import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;

/** Implementation of the {@link AdsManagerLoadedEvent} interface. */
public class AdsManagerLoadedEventImpl implements AdsManagerLoadedEvent {
  private final AdsManager adsManager;
  /**
   * Opaque value passed with the request and returned unchanged. The constructor does not check
   * it, so it may be null.
   */
  private final Object userRequestContext;

  /** Creates a new AdsManagerLoadedEventImpl with the given AdsManager and user data. */
  public AdsManagerLoadedEventImpl(AdsManager adsManager, Object userRequestContext) {
    this.adsManager = adsManager;
    this.userRequestContext = userRequestContext;
  }

  @Override
  public AdsManager getAdsManager() {
    return adsManager;
  }

  @Override
  public Object getUserRequestContext() {
    return userRequestContext;
  }
}
