package com.longtailvideo.jwplayer.license.features;

/**
 * Exception thrown from the FeatureGate if a player setting or API call is not available for the license
 */
public final class LicenseException extends AssertionError {
    /**
     * Extends AssertionError, so catch (Exception) blocks do not catch it.
     */
    public LicenseException(Object detailMessage) {
        super(detailMessage);
    }
}
