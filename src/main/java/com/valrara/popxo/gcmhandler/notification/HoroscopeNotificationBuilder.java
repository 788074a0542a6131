/*
 * Builds the horoscope push. setIntent reads the card summary and horoscope text from the
 * "activity_data" JSON and aims the launch intent at the horoscope activity. Setup shows that text
 * in a big-text style, and the task stack places the main activity's Home fragment beneath the
 * horoscope screen. Tracking always records the activity type "horoscope".
 */
package com.valrara.popxo.gcmhandler.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.valrara.popxo.MainActivity;
import com.valrara.popxo.MyHoroscopeActivity;
import com.valrara.popxo.helper.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class HoroscopeNotificationBuilder extends CustomNotificationBuilder {

    private final NotificationManager nManager;
    private String notificationTitle;
    private static final String TAG = "HoroscopeNotificationBuilder";

    public HoroscopeNotificationBuilder(Context context) {
        super(context);
        Log.d(TAG, "At constructor "+notificationCount);
        // A separate manager reference from the base class's private one.
        nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The current time truncated to int, so each horoscope push gets its own id instead of
        // replacing the previous one.
        notificationId = (int) System.currentTimeMillis();
    }

    @Override
    public void generateNotification() {
        super.generateNotification();
    }

    @Override
    public CustomNotificationBuilder setIntent(Bundle bundle) {
        super.setIntent(bundle);

        String JSONString = bundle.getString("activity_data");
        try{
            JSONObject json = new JSONObject(JSONString);
            // A missing key throws JSONException, which is caught; fields assigned before the
            // failing key keep their values, so a JSON with only card_summary_text sets the title
            // and leaves contentText null.
            notificationTitle = json.getString("card_summary_text");
            contentText = json.getString("horoscope_text");
        }catch (JSONException e){
            e.printStackTrace();
        }
        Log.d("ActivityNotification", JSONString);
        // setClass keeps the flags the base setIntent applied.
        launchIntent.setClass(context,MyHoroscopeActivity.class);
        return this;
    }




    @Override
    public void setupNotificationBuilder() {
        super.setupNotificationBuilder();
        Log.d(TAG, "At setupNotificationBuilder "+notificationCount);
        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        // The expanded title comes from the JSON summary; the collapsed title is whatever setTitle
        // set.
        bigText.setBigContentTitle(notificationTitle);
        bigText.bigText(contentText);
        notificationBuilder.setStyle(bigText);
    }

    @Override
    public CustomNotificationBuilder setupStackBuilder(@Nullable Bundle bundle) {
        stackBuilder = TaskStackBuilder.create(context);
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("fragment_type", "Home");
        // setFlags replaces any flags already on the intent, leaving only CLEAR_TOP on the main
        // activity entry.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        stackBuilder.addNextIntent(intent);
        stackBuilder.addNextIntent(launchIntent);

        return this;
    }

    @Override
    public void setupTrackingValues() {
        // Tracking uses the JSON summary as title, with the app's fixed default label when it is
        // absent.
        trackingNotificationTitle = notificationTitle==null ? "POPxo" : notificationTitle;
        trackingNotificationActivityType = "horoscope";
        launchIntent.putExtra("track_notification", true);    }

}
