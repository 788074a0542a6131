/*
 * Turns player callbacks into w events of kind videoDisplay, each tagged with mediaId and passed
 * to the dispatcher's b method. Progress updates emit timeupdate. The first update whose current
 * time is above zero is preceded by one start event. onPlay clears that flag, so the next playback
 * emits start again. Pause and resume also call c and b on the shared progress object before
 * emitting their events.
 */
package com.google.ads.interactivemedia.v3.impl;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

/** Listens to the player and forwards its events as video display events. */
public class e implements VideoAdPlayer.VideoAdPlayerCallback, ab.b {
  private x eventDispatcher;
  private f progress;
  private String mediaId;
  private boolean muted = false;
  private boolean started = false;

  public e(
      x eventDispatcher, String mediaId, f progress) {
    this.eventDispatcher = eventDispatcher;
    this.mediaId = mediaId;
    this.progress = progress;
  }

  @Override
  public void a(VideoProgressUpdate videoProgressUpdate) {
    // Updates that are null or have a duration of zero or less are dropped, with no event.
    if (videoProgressUpdate != null && videoProgressUpdate.getDuration() > 0) {
      if (!started && videoProgressUpdate.getCurrentTime() > 0) {
        a(w.c.start);
        started = true;
      }
      a(w.c.timeupdate, videoProgressUpdate);
    }
  }

  @Override
  public void onEnded() {
    a(w.c.end);
  }

  @Override
  public void onError() {
    a(w.c.error);
  }

  @Override
  public void onPause() {
    progress.c();
    a(w.c.pause);
  }

  @Override
  public void onPlay() {
    progress.b();
    started = false;
  }

  @Override
  public void onResume() {
    progress.b();
    a(w.c.play);
  }

  @Override
  public void onVolumeChanged(int i) {
    // The muted flag ensures only changes are reported: volumes 0, 0, 5 emit one mute, then one
    // unmute.
    if (i == 0 && !muted) {
      a(w.c.mute);
      muted = true;
    }

    if (i != 0 && muted) {
      a(w.c.unmute);
      muted = false;
    }
  }

  public void a(w.c eventType) {
    a(eventType, null);
  }

  public void a(w.c eventType, VideoProgressUpdate videoProgressUpdate) {
    w event =
        new w(
            w.b.videoDisplay, eventType, mediaId, videoProgressUpdate);

    eventDispatcher.b(event);
  }
}
