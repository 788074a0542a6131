package com.longtailvideo.jwplayer.license.features;

/**
 * Available editions of the JW Player that are each tied to a specific feature set.
 */
public enum Edition {
    /**
     * INVALID is in no FeatureGate list, so every feature check fails.
     */
    INVALID, FREE, PREMIUM, PLATINUM, ENTERPRISE, UNLIMITED, TRIAL, LEGACY_ADS;
}
