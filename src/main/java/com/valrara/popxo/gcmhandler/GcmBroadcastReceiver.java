package com.valrara.popxo.gcmhandler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valrara.popxo.helper.Log;

/**
 * Registered at run time by ReregisterReceiverService. Any broadcast it gets renews the push
 * registration through GcmRegistrationService.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = GcmBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "Received " + intent.getAction());
        GcmRegistrationService.enqueueWork(context, new Intent());
    }
}
