// Stand-in for the JW Player SDK helper com.longtailvideo.jwplayer.utils.JsonHelper (absent from this
// tree; the same helper under another naming pass's package). Delegates to json.JsonHelper.
package com.longtailvideo.jwplayer.utils;

import java.util.List;

import org.json.JSONArray;

public final class JsonHelper {
    private JsonHelper() {
    }

    public static JSONArray toJsonArray(List<? extends com.longtailvideo.jwplayer.json.JsonSerializable> list) {
        return com.longtailvideo.jwplayer.json.JsonHelper.toJsonArray(list);
    }
}
