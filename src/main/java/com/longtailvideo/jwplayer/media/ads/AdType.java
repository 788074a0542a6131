/*
 * Ad break types; AdBreak defaults to LINEAR when no type is given.
 */
package com.longtailvideo.jwplayer.media.ads;

public enum AdType {
	LINEAR, NONLINEAR;
}
