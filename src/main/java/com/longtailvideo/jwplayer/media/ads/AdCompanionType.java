/*
 * Kinds of companion resource an AdCompanion can hold: STATIC, IFRAME or HTML.
 */
package com.longtailvideo.jwplayer.media.ads;

public enum AdCompanionType {
    STATIC, IFRAME, HTML
}
