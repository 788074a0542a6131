package com.longtailvideo.jwplayer.license.features;

/**
 * Available features of the JW Player SDK that may be enabled and disabled based on the player's edition
 */
public enum Feature {
    /**
     * Each value needs an entry in FeatureGate's map, or lookups throw.
     */
    SETUP, CASTING, ADS, DRM, RECOMMENDATIONS
}
