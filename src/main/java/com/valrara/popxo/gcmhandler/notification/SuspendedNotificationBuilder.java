/*
 * Builds a notification that opens MainActivity on its Home fragment, with its text taken from the
 * JSON in the activity_data extra. setIntent fills contentText from the second description line
 * and keeps the first line in notificationTitle. Only setupTrackingValues reads notificationTitle,
 * using it as the tracking title, so setIntent must run first for that title to be used.
 */
package com.valrara.popxo.gcmhandler.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valrara.popxo.MainActivity;
import com.valrara.popxo.helper.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SuspendedNotificationBuilder extends CustomNotificationBuilder {
    private String notificationTitle = null;

    public SuspendedNotificationBuilder(Context context) {
        super(context);
        notificationId = (int) System.currentTimeMillis();
    }

    @Override
    public void generateNotification() {
        super.generateNotification();
    }

    @Override
    public CustomNotificationBuilder setIntent(Bundle extras) {
        super.setIntent(extras);
        String activityData = extras.getString("activity_data");
        try {
            JSONObject jsonData = new JSONObject(activityData);
            notificationTitle =  jsonData.getString("android_push_description_line_1");
            contentText = jsonData.getString("android_push_description_line_2_aggregated");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("ActivityNotification", activityData);
        launchIntent.setClass(this.context, MainActivity.class);
        launchIntent.putExtra("fragment_type", "Home");
        // CLEAR_TOP removes any activities above an existing MainActivity in the task.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return this;
    }

    @Override
    public void setupTrackingValues() {
        String str = this.notificationTitle;
        if (str == null) {
            str = "POPxo";
        }
        this.trackingNotificationTitle = str;
        // The activity type is this fixed string whatever the payload contains.
        this.trackingNotificationActivityType = "poll_user_voted_closed";
        launchIntent.putExtra("track_notification", true);
    }

    @Override
    public CustomNotificationBuilder setupStackBuilder(Bundle extras) {
        return this;
    }
}
