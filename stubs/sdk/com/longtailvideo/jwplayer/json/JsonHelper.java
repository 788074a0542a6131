// Stand-in for the JW Player SDK helper com.longtailvideo.jwplayer.json.JsonHelper (absent from this
// tree), with the two members the model classes call.
package com.longtailvideo.jwplayer.json;

import com.longtailvideo.jwplayer.media.ads.AdCompanionType;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonHelper {
    private JsonHelper() {
    }

    /** The items' toJson() in list order; null for a null list (so putOpt leaves the key out). */
    public static JSONArray toJsonArray(List<? extends JsonSerializable> list) {
        if (list == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (JsonSerializable item : list) {
            array.put(item == null ? JSONObject.NULL : item.toJson());
        }
        return array;
    }

    /** The companion's "type" key ("static", "iframe", "html"); anything else is a JSONException. */
    public static AdCompanionType getCompanionType(JSONObject json) throws JSONException {
        String type = json.getString("type");
        try {
            return AdCompanionType.valueOf(type.toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            throw new JSONException("Unknown companion type: " + type);
        }
    }
}
