// Stand-in for the JW Player SDK class com.longtailvideo.jwplayer.analytics.AnalyticsSettings (absent
// from this tree). The JW analytics pings ran in the missing web player; this stand-in carries no
// settings and nothing is sent anywhere.
package com.longtailvideo.jwplayer.analytics;

import org.json.JSONObject;

public final class AnalyticsSettings {
    public JSONObject toJson() {
        return new JSONObject();
    }
}
