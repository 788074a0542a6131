// Stand-in for the JW Player SDK interface com.longtailvideo.jwplayer.json.JsonSerializable (absent
// from this tree): a model object that writes itself as JSON.
package com.longtailvideo.jwplayer.json;

import org.json.JSONObject;

public interface JsonSerializable {
    JSONObject toJson();
}
