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
        // Google Play services' advertising-id service isn't here: as on a device without it, binding fails (else the
        // Facebook SDK waits for it forever on its executors, e.g. one AsyncTask pool thread per app start).
        org.robolectric.Shadows.shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        try {
            // FileProvider keeps each authority's folders in a static map, which in this JVM still holds the last
            // test's data folders: a new process starts without it.
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
            ProviderInfo[] providers = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo p : providers == null ? new ProviderInfo[0] : providers) {
                Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class)).create(p);
            }
        } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // A device always has an ANDROID_ID (the app sends it as "sp" and as the device id); Robolectric's is null.
        if (Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        }
        super.onCreate();
    }
}
