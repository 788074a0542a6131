// Stand-in for the JW Player SDK event payload class AdSkippedEvent (absent from this tree). It carries no data:
// the stand-in JWPlayerView never raises this event (no ads, controls or related overlay here).
package com.longtailvideo.jwplayer.events;

public final class AdSkippedEvent {
}
