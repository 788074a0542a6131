/*
 * Reads and stores the player license key. getLicenseKey checks the app manifest meta-data first,
 * then private shared preferences, then a built-in default. setLicenseKey writes the preference
 * that the second lookup reads.
 */
package com.longtailvideo.jwplayer.license;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.longtailvideo.jwplayer.LicenseDefaults;

public class LicenseUtil {

    public static String getLicenseKey(Context context) {
        String licenseKey = null;
        try {

                // If the package lookup throws, licenseKey is still null, so the method returns
                // null instead of the default.
                ApplicationInfo e = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = e.metaData;

                if (bundle != null) {
                    licenseKey = bundle.getString("JW_LICENSE_KEY");
                }

                if (licenseKey == null) {
                    SharedPreferences prefs = context.getSharedPreferences("jw-prefs", Context.MODE_PRIVATE);
                    licenseKey = prefs.getString("jw-license", null);
                }

                // The default is used only when neither source has a key, so a stored preference
                // overrides the default and a manifest value overrides both.
                licenseKey = (licenseKey != null) ? licenseKey : LicenseDefaults.DEFAULT_KEY;

        } catch (PackageManager.NameNotFoundException e) {
            // if we can't find it in the manifest, just return null
            Log.e("", "Failed to load meta-data, NameNotFound: " + e.getMessage());
        }

        return licenseKey;
    }

    public static void setLicenseKey(Context context, String key) {
        // Empty keys are ignored, so an earlier stored key survives; commit writes the change
        // synchronously.
        if (key.length() > 0) {
            SharedPreferences prefs = context.getSharedPreferences("jw-prefs", Context.MODE_PRIVATE);
            prefs.edit().putString("jw-license", key).commit();
        }
    }

}
