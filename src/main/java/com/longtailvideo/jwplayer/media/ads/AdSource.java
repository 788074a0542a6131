/*
 * Ad clients; when parsing, the name "googima" maps to IMA.
 */
package com.longtailvideo.jwplayer.media.ads;

public enum AdSource {
	VAST, IMA;
}
