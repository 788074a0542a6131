// Stand-in for the JW Player licence server (the real check ran in the missing web player, which asked
// JW's servers). No licence server can be reached here, so this stand-in refuses every key: whatever
// key it is given, the answer is Edition.INVALID, for which FeatureGate grants no feature (not even
// SETUP). It is the only place JWPlayerView asks; nothing bypasses it.
package com.longtailvideo.jwplayer.license;

import com.longtailvideo.jwplayer.license.features.Edition;

public final class LicenseServer {
    private LicenseServer() {
    }

    /** The licence the server grants for this key: always refused (Edition.INVALID, no expiry). */
    public static LicenseData check(String licenseKey) {
        return new LicenseData(Edition.INVALID, licenseKey, 0L);
    }
}
