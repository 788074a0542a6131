// Stand-in for the JW Player SDK class com.longtailvideo.jwplayer.LicenseDefaults (absent from this
// tree), read last by license/LicenseUtil.getLicenseKey. There is no built-in key: a key can only come
// from the app's manifest (JW_LICENSE_KEY) or the "jw-prefs" preferences, and none is made here.
package com.longtailvideo.jwplayer;

public final class LicenseDefaults {
    public static final String DEFAULT_KEY = null;

    private LicenseDefaults() {
    }
}
