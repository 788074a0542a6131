/*
 * Subclass of ab that passes its interval to ab's constructor and answers a() by asking the
 * wrapped AdProgressProvider for its current progress.
 */
package com.google.ads.interactivemedia.v3.impl;

import com.google.ads.interactivemedia.v3.api.player.AdProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

/** Adapts the external AdProgressProvider for internal use. */
public class f
    extends ab {
  public final AdProgressProvider a;

  public f(AdProgressProvider adProgressProvider, long interval) {
    super(interval);
    this.a = adProgressProvider;
  }

  @Override
  public VideoProgressUpdate a() {
    return a.getAdProgress();
  }
}
