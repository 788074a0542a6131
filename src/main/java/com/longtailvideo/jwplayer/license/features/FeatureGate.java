/*
 * Decides which player editions may use which features and reports violations as LicenseException.
 * A static table maps each Feature to the editions allowed to use it, and isFeatureAvailable looks
 * features up in that table. verifyEdition and verifyFeatureEdition use that lookup and raise
 * errors through throwLicenseError. getRequiredFeatures works out which features a PlayerConfig
 * needs, so they can be checked against an edition.
 */
package com.longtailvideo.jwplayer.license.features;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.longtailvideo.jwplayer.R;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;

import java.util.HashMap;
import java.util.LinkedList;

public final class FeatureGate {
    /**
     * Filled once in the static block, with an entry for every Feature constant; INVALID appears
     * in no list, so it fails every check.
     */
    private static final HashMap<Feature, Edition[]> editionsByFeature = new HashMap<Feature, Edition[]>();

    static {
        for (Feature feature : Feature.values()) {
            switch (feature) {
                case SETUP:
                    editionsByFeature.put(feature, new Edition[] { Edition.FREE, Edition.PREMIUM, Edition.PLATINUM, Edition.ENTERPRISE, Edition.UNLIMITED, Edition.LEGACY_ADS, Edition.TRIAL });
                    break;
                case CASTING:
                    editionsByFeature.put(feature, new Edition[] { Edition.PREMIUM, Edition.PLATINUM, Edition.ENTERPRISE, Edition.UNLIMITED, Edition.LEGACY_ADS, Edition.TRIAL });
                    break;
                case ADS:
                    editionsByFeature.put(feature, new Edition[] { Edition.PLATINUM, Edition.ENTERPRISE, Edition.UNLIMITED, Edition.LEGACY_ADS, Edition.TRIAL });
                    break;
                case DRM:
                    editionsByFeature.put(feature, new Edition[] { Edition.ENTERPRISE, Edition.UNLIMITED, Edition.LEGACY_ADS, Edition.TRIAL });
                    break;
                case RECOMMENDATIONS:
                    editionsByFeature.put(feature, new Edition[] { Edition.ENTERPRISE, Edition.UNLIMITED, Edition.LEGACY_ADS, Edition.TRIAL });
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * @param feature The feature to check
     * @param edition The license edition to check
     * @return Whether or not the given feature is currently available
     */
    public static boolean isFeatureAvailable(Feature feature, Edition edition) {
        // Linear scan of the allowed editions: for example, PREMIUM with ADS scans PLATINUM,
        // ENTERPRISE, UNLIMITED, LEGACY_ADS and TRIAL, finds no match and returns false.
        for (Edition e : editionsByFeature.get(feature)) {
            if (e == edition) {
                return true;
            }
        }

        return false;

    }

    public static void verifyEdition(Context context, Edition edition, long expiry) {
        if (!isFeatureAvailable(Feature.SETUP, edition)) {
            throwLicenseError(context.getString(R.string.license_edition_not_valid_for_player, edition));
        }

        // Only TRIAL licenses may carry a positive expiry; a zero or negative expiry passes for
        // any edition. Off the main thread the first error does not stop this method, so both
        // errors can be posted.
        if (edition != Edition.TRIAL && expiry > 0) {
            throwLicenseError(context.getString(R.string.license_contains_expiration));
        }
    }

    /**
     * Gets the required features to run the current player configuration
     * @param config The player configuration
     * @return The features required to run the player configuration
     */
    public static Feature[] getRequiredFeatures(PlayerConfig config) {
        // The order is ADS then DRM; a config that uses neither yields an empty array, and SETUP
        // is never included.
        LinkedList<Feature> features = new LinkedList<Feature>();

        if (config.usesAdvertising()) {
            features.add(Feature.ADS);
        }

        if (config.usesDrm()) {
            features.add(Feature.DRM);
        }

        return features.toArray(new Feature[features.size()]);
    }

    private static void throwLicenseError(final String message) {
        // LicenseException extends AssertionError, so callers that catch Exception will not stop
        // it. Off the main thread the throw is posted to the main looper, so this call returns
        // normally and the error surfaces on the main thread instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new LicenseException(message);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public final void run() {
                    throw new LicenseException(message);
                }
            });
        }
    }

    public static void verifyFeatureEdition(Context context, Feature feature, Edition edition) {
        String error = null;

        if (!isFeatureAvailable(feature, edition)) {
            error = context.getString(R.string.invalid_key_edition, edition);
        }

        if (error != null) {
            throwLicenseError(error);
        }
    }
}
