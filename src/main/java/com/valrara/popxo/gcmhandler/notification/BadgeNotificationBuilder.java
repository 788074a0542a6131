/*
 * Builds a badge-earned notification that opens MainActivity and shows the title and text in a
 * custom expanded layout. setupNotificationBuilder builds the Notification itself under the fixed
 * id 1001 and attaches a delete broadcast to GcmNotificationBroadcastReceiver. When an image URL
 * was set through setNotificationImage before setup, Glide loads it into that layout.
 * setupTrackingValues reports the fixed type "i_earned_a_new_badge".
 */
package com.valrara.popxo.gcmhandler.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.RequestFuture;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.NotificationTarget;
import com.valrara.popxo.MainActivity;
import com.valrara.popxo.R;
import com.valrara.popxo.gcmhandler.GcmNotificationBroadcastReceiver;
import com.valrara.popxo.helper.VolleySingleton;

public class BadgeNotificationBuilder extends CustomNotificationBuilder {

    private String notificationImage;

    public BadgeNotificationBuilder(Context context) {
        super(context);
        // Overwritten with 1001 in setupNotificationBuilder, so this time-based value only lasts
        // until setup.
        notificationId = (int) System.currentTimeMillis();
    }

    @Override
    public void generateNotification() {
        super.generateNotification();
    }

    @Override
    public CustomNotificationBuilder setIntent(Bundle extras) {
        // The push extras are ignored: the base class gets null and the target is always
        // MainActivity.
        super.setIntent(null);
        launchIntent.setClass(context, MainActivity.class);
        return this;
    }

    @Override
    public BadgeNotificationBuilder setupStackBuilder(Bundle extras) {

        // Badge notification does not contain stack builder
        return this;
    }

    @Override
    public void setupNotificationBuilder() {
        super.setupNotificationBuilder();
        // Fixed id, so a new badge replaces the previous one on screen.
        notificationId = 1001;

        // custom notification view
        RemoteViews notificationView = new RemoteViews(context.getPackageName(), R.layout.carousel_notification_single_item);
        notificationView.setTextViewText(R.id.title, title);
        notificationView.setTextViewText(R.id.subtitle, contentText);

        Intent intent = new Intent(context, GcmNotificationBroadcastReceiver.class);
        intent.setAction("notification_cancelled");
        intent.putExtra("notification_id", notificationId);
        // Request code notificationId with FLAG_CANCEL_CURRENT cancels the delete intent of the previous badge.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                notificationId,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        notificationBuilder.setDeleteIntent(pendingIntent);

        notification = notificationBuilder
                .setContentTitle(title)
                .setContentText(contentText)
                .setCustomBigContentView(notificationView)
                .build();
        notification.bigContentView = notificationView;
        trackNotificationReceivedInDefaultManner = true;
        // Skipped for a null or empty URL, which leaves the image view as the layout defines it.
        if (notificationImage != null && !notificationImage.isEmpty()) {
            // Volley fetches the bitmap alongside Glide; 0, 0 means no size limit. Its future is
            // only read if setting up Glide throws.
            RequestFuture<Bitmap> future = RequestFuture.newFuture();
            ImageRequest request = new ImageRequest(notificationImage, future, 0, 0, null, null, future);
            VolleySingleton.getInstance(context).addToRequestQueue(request);
            try {
                // Once Glide delivers the bitmap, NotificationTarget updates the image view inside
                // the built notification under notificationId.
                NotificationTarget notificationTarget = new NotificationTarget(
                        context,
                        R.id.carousel_img,
                        notificationView,
                        notification,
                        notificationId);
                Glide.with(context)
                        .asBitmap()
                        .load(notificationImage)
                        .into(notificationTarget);
            } catch (Error | Exception e) {
                e.printStackTrace();
                try {
                    // Fallback: future.get() blocks the calling thread until Volley returns the
                    // bitmap or fails.
                    notificationView.setImageViewBitmap(R.id.carousel_img, future.get());
                } catch (Exception | Error e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    @Override
    public void setupTrackingValues() {
        // String.valueOf turns a null title into the text "null".
        this.trackingNotificationTitle = String.valueOf(this.title);
        this.trackingNotificationActivityType = "i_earned_a_new_badge";
        this.launchIntent.putExtra("track_notification", true);
    }

    @Override
    public BadgeNotificationBuilder setNotificationImage(String imageURL) {
        this.notificationImage = imageURL;
        return this;
    }
}
