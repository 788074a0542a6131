/*
 * Receives Firebase Cloud Messaging messages and either forwards them or shows them as
 * notifications. onMessageReceived copies the data payload into a Bundle. Topic messages are
 * rebroadcast locally and handling stops there; all others go to displayNotification, which picks
 * the title, text and image, passes them to a builder from NotificationFactory and posts the
 * notification. onNewToken runs registration again through GcmRegistrationHelper whenever the
 * token changes.
 */
package com.valrara.popxo.gcmhandler;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.gcmhandler.notification.CarouselNotificationBuilder;
import com.valrara.popxo.gcmhandler.notification.CustomNotificationBuilder;
import com.valrara.popxo.gcmhandler.notification.NotificationFactory;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.PopXoPreference;
import com.valrara.popxo.tracker.CustomTracker;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomGcmListenerService extends FirebaseMessagingService {

    private static final String TAG = "CustomGcmListenerSvc";

    private CustomTracker tracker;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.d("Notification", "Received");
        Bundle notificationData = new Bundle();
        // Every data entry becomes a string extra, so the later lookups by key read the payload
        // values unchanged.
        for (Map.Entry<String, String> entry : message.getData().entrySet()) {
            notificationData.putString(entry.getKey(), entry.getValue());
            Log.e("notofication_data", entry.getKey() + " - " + entry.getValue());
        }
        // Topic messages come from the AMA channels that the AMA screens subscribe to; those screens
        // take their data ("amadata", "title") from this broadcast.
        if (message.getFrom() != null && message.getFrom().startsWith("/topics/")) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("broadCastName").putExtras(notificationData));
            return;
        }

        // The tracker is fetched only on the display path, because topic messages return before
        // this point.
        tracker = ((PopXoApplication) getApplication()).getTracker();
        displayNotification(notificationData);
    }

    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);
        Log.d(TAG, "Got token refresh!");
        new GcmRegistrationHelper().registerGcm(getApplicationContext());
    }

    private void displayNotification(Bundle notificationData) {

        if (notificationData != null) {
            try {

                Log.e("Notification Data", notificationData.toString());
				String message = notificationData.getString("alert");
				String title = notificationData.getString("title");
				String notificationSource = null;

				if (notificationData.getString("type") != null)
					notificationSource = notificationData.getString("type");

				// A missing or empty title falls back to "POPxo"; the clever_tap branches below
				// set the title again from "nt".
				if (title == null || title.isEmpty())
					title = "POPxo";

				String imageId = notificationData.getString("notification_image");

				// Both clever_tap types read the title, message and image from the "nt", "nm" and
				// "wzrk_bp" keys instead. Only plain clever_tap stores the payload, as a one-item
				// list, and only when it has an image.
				if ("clever_tap".equalsIgnoreCase(notificationSource)) {
					title = notificationData.getString("nt");
					message = notificationData.getString("nm");
					imageId = notificationData.getString("wzrk_bp");


					ArrayList<Bundle> notificationList = new ArrayList<Bundle>();
					notificationList.add(notificationData);
					if (imageId != null)
						PopXoPreference.saveNotificationData(getApplicationContext(), notificationList);
				} else if ("clever_tap_deeplink".equalsIgnoreCase(notificationSource)) {
					title = notificationData.getString("nt");
					message = notificationData.getString("nm");
					imageId = notificationData.getString("wzrk_bp");
				}

				String pushMetaId = notificationData.getString("pmid");
				String sound = notificationData.getString("sound");

                NotificationFactory builderFactory = new NotificationFactory();
                CustomNotificationBuilder builder = builderFactory.getNotificationBuilder(getApplicationContext(), notificationSource, 0,
                        CarouselNotificationBuilder.FROM_CLEVER_TAP, notificationData);

				// Each setter's result is used for the next call in the chain, so every one of
				// these setters returns the builder.
				builder.setTitle(title).setIntent(notificationData).setContentText(message)
						.setPmid(pushMetaId).setLargeIcon().setApplication(getApplication()).setSound(sound);

				// Without an image key, a "badge" notification takes its icon from the
				// badge_icon_path field of the JSON in "activity_data". If that JSON fails to
				// parse, the error is printed and the notification is posted without an image.
				if (imageId == null) {
					if ("badge".equalsIgnoreCase(notificationSource)) {
						try {
							imageId = new JSONObject(notificationData.getString("activity_data")).getString("badge_icon_path");
							builder.setNotificationImage(imageId);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					builder.setNotificationImage(imageId);
				}

				// The stack builder and the notification builder are set up before
				// generateNotification, and notifyUser then posts the result.
				builder.setupStackBuilder(notificationData).setupNotificationBuilder();
				builder.generateNotification();
				builder.notifyUser();

				stopSelf();
			} catch (Exception e) {
				// Any failure while building is logged and caught here, so no notification is
				// shown for that message.
				Log.e(TAG, e.getMessage());
				e.printStackTrace();
			}
		}
	}
}
