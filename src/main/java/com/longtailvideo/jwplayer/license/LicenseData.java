/*
 * Holds a license's edition, key and expiry as given to the constructor; only the edition and key
 * can be read from outside.
 */
package com.longtailvideo.jwplayer.license;

import com.longtailvideo.jwplayer.license.features.Edition;

public final class LicenseData {

    public Edition edition;
    public String key;

    private long expiry;

    public LicenseData(Edition edition, String key, long expiry) {
        this.edition = edition;
        this.key = key;
        this.expiry = expiry;
    }
}
