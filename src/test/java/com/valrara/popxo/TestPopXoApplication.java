package com.valrara.popxo;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.provider.Settings;

import org.robolectric.Robolectric;

/**
 * The app's process start under Robolectric (robolectric.properties `application=`): as Android does, the content
 * providers the manifest declares (FirebaseInitProvider, FacebookInitProvider, FileProvider) are created before
 * Application.onCreate; Robolectric alone creates them only when first queried.
 */
public class TestPopXoApplication extends PopXoApplication {
    @Override
    public void onCreate() {
        try {
            ProviderInfo[] providers = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo p : providers == null ? new ProviderInfo[0] : providers) {
                Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class)).create(p);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // A device always has an ANDROID_ID (the app sends it as "sp" and as the device id); Robolectric's is null.
        if (Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        }
        super.onCreate();
    }
}
