// Stand-in for the JW Player SDK interface com.longtailvideo.jwplayer.utils.JsonSerializable (absent
// from this tree; the same contract under the package name another naming pass of the SDK used).
package com.longtailvideo.jwplayer.utils;

public interface JsonSerializable extends com.longtailvideo.jwplayer.json.JsonSerializable {
}
