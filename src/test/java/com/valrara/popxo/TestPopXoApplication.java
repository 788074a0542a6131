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
            // Statics that this JVM keeps from the last test and a new process starts without: FileProvider's folders
            // (the last test's data folders), the link SDK's instance, request queue and preferences (the app's
            // onCreate makes the instance), and ButterKnife's debounce flag (bound clicks are taken again once the
            // main looper has run; a test's looper may stop before that).
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
            for (String[] f : new String[][]{{"io.branch.referral.Branch", "branchReferral_"},
                    {"io.branch.referral.ServerRequestQueue", "SharedInstance"}, {"io.branch.referral.PrefHelper", "prefHelper_"}}) {
                java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
            java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.set(null, true);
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
