/*
 * Keeps a GcmBroadcastReceiver registered from inside a JobIntentService and asks to be started
 * again when its task is removed. Work enqueued under job id 2 registers the receiver once per
 * service instance, and onDestroy unregisters it. onTaskRemoved schedules the service again
 * through AlarmManager.
 */
package com.valrara.popxo.gcmhandler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.JobIntentService;

import com.valrara.popxo.helper.Log;

public class ReregisterReceiverService extends JobIntentService {


    private GcmBroadcastReceiver gcmBroadcastReceiver;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, ReregisterReceiverService.class, 2, work);
    }

    @Override
    public void onDestroy() {

        // Unregisters only when onHandleWork registered one; unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        if (gcmBroadcastReceiver !=null)
            unregisterReceiver(gcmBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        Log.d(ReregisterReceiverService.class.getName(), "start");
        // The null check keeps repeated work items on the same instance from registering a second
        // receiver.
        if (gcmBroadcastReceiver == null) {
            gcmBroadcastReceiver = new GcmBroadcastReceiver();
            registerReceiver(gcmBroadcastReceiver, new IntentFilter());
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after it is killed while started.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.d(ReregisterReceiverService.class.getName(), "kill");


        // Request code 1 with FLAG_ONE_SHOT gives a pending intent that starts this service once;
        // the alarm below fires it 5000 ms, five seconds, later and may wake the device.
        PendingIntent pendingIntent = PendingIntent.getService(this,
                1, new Intent(getApplicationContext(), ReregisterReceiverService.class),
                PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // the trigger time is based on elapsed realtime, so the alarm type has to match
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 5000, pendingIntent);

        super.onTaskRemoved(rootIntent);
    }
}
