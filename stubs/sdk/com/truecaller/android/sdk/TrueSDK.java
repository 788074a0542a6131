// Stand-in for the Truecaller SDK 2.x entry point, written from the app's calls (init,
// getInstance, isUsable, getUserProfile(Fragment), onActivityResultObtained). Sign-in needs the
// Truecaller app, which is not installed here: isUsable() is false and getUserProfile reports
// onFailureProfileShared with ERROR_TYPE_TRUECALLER_APP_MISSING on the main looper.
package com.truecaller.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

public class TrueSDK {
    private static final TrueSDK INSTANCE = new TrueSDK();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile TrueSdkScope scope;

    private TrueSDK() {
    }

    public static void init(TrueSdkScope scope) {
        INSTANCE.scope = scope;
    }

    public static TrueSDK getInstance() {
        return INSTANCE;
    }

    public boolean isUsable() {
        return false;
    }

    public void getUserProfile(Fragment fragment) {
        final TrueSdkScope s = scope;
        if (s == null || s.callback == null) {
            throw new IllegalStateException("TrueSDK.init(scope) has not been called");
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                s.callback.onFailureProfileShared(new TrueError(TrueError.ERROR_TYPE_TRUECALLER_APP_MISSING));
            }
        });
    }

    /** Nothing was started, so no result belongs to this SDK. */
    public boolean onActivityResultObtained(Activity activity, int resultCode, Intent data) {
        return false;
    }
}
