/*
 * Formats a source can declare; parsing maps the name m3u8 to HLS.
 */
package com.longtailvideo.jwplayer.media.playlists;

public enum MediaType {

	HLS,
	MP4,
	@Deprecated
	M3U8,
	ISM,
	MPD,
	AAC,
	MP3,
	WEBM

}
