/*
 * Runs GCM registration as queued background work: enqueueWork submits it under job id 1, and
 * onHandleWork, which JobIntentService runs off the main thread, ignores the intent's contents and
 * calls GcmRegistrationHelper.registerGcm with the application context.
 */
package com.valrara.popxo.gcmhandler;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.valrara.popxo.helper.Log;

public class GcmRegistrationService extends JobIntentService {
    private static final String TAG = GcmRegistrationService.class.getSimpleName();


    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, GcmRegistrationService.class, 1, work);
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        Log.d(TAG,"Got the intent");
        final GcmRegistrationHelper registrationHelper = new GcmRegistrationHelper();
        registrationHelper.registerGcm(this.getApplicationContext());
    }
}
