/*
 * Builds a notification about a post's review status, shown with an expanded text style. When the
 * push's status is "disapproved" (case ignored), tapping the notification opens
 * PosthiddenActivity. The tracking title is copied from the notification title, with no activity
 * type.
 */
package com.valrara.popxo.gcmhandler.notification;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.valrara.popxo.R;
import com.valrara.popxo.stopword.PosthiddenActivity;

public class StopWordsNotificationBuilder extends CustomNotificationBuilder {

    private String notificationImage;

    public StopWordsNotificationBuilder(Context context) {
        super(context);
        notificationId = (int) System.currentTimeMillis();
    }

    public CustomNotificationBuilder setNotificationImage(String notificationImage) {
        this.notificationImage = notificationImage;
        return this;
    }

    public void generateNotification() {
        // The tracking values are assigned before super.generateNotification, so they are already
        // set when the base class builds the notification.
        this.trackingNotificationTitle = this.title;
        this.trackingNotificationActivityType = null;
        super.generateNotification();
        if (this.sound.equalsIgnoreCase("default")) {
            this.notification.sound = Uri.parse("android.resource://" + this.context.getPackageName() + "/" + R.raw.popxo);
        }
    }

    public CustomNotificationBuilder setIntent(Bundle extras) {
        // The base class receives null instead of the extras; only the status extra is read here.
        super.setIntent(null);
        String status = extras.getString("status");
        // Calling equalsIgnoreCase on the constant handles a missing status. In that case, and for
        // any other status, the launch target stays as the base class set it.
        if ("disapproved".equalsIgnoreCase(status)) {
            this.launchIntent.setClass(this.context, PosthiddenActivity.class);
        }
        return this;
    }

    public void setupNotificationBuilder() {
        super.setupNotificationBuilder();
        NotificationCompat.BigTextStyle big = new NotificationCompat.BigTextStyle();
        big.setBigContentTitle(this.title);
        big.bigText(this.contentText);
        this.notificationBuilder.setStyle(big);
    }

    /**
     * This creates no stack and leaves stackBuilder as it already is.
     */
    public CustomNotificationBuilder setupStackBuilder(Bundle extras) {
        return this;
    }

    public void setupTrackingValues() {
        this.trackingNotificationTitle = this.title;
        this.trackingNotificationActivityType = null;
        launchIntent.putExtra("track_notification", true);
    }
}
