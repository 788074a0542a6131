/*
 * Builds a notification that opens the follow/following screen from a push whose activity_data
 * extra holds JSON. setIntent parses that JSON, fixes the notification id at 2 and increments
 * notificationCount. setupNotificationBuilder then uses that id and count to cancel whatever is
 * already shown under id 2 before styling the new notification, so these notifications replace one
 * another. setIntent must run before setupNotificationBuilder for the id of 2 to be in place.
 */
package com.valrara.popxo.gcmhandler.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.RequestFuture;
import com.valrara.popxo.MainActivity;
import com.valrara.popxo.R;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.VolleySingleton;
import com.valrara.popxo.user.FollowFollowingActivity;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreboardNotificationBuilder extends CustomNotificationBuilder {
    private static final String TAG = "UserProfileNotification";
    private final NotificationManager nManager;

    public ScoreboardNotificationBuilder(Context context) {
        super(context);
        Log.d(TAG, "At constructor " + notificationCount);
        this.nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // setIntent overwrites this with 2 once the JSON parses; the id stays time-based only when
        // parsing fails.
        notificationId = (int) System.currentTimeMillis();
    }

    public void generateNotification() {
        super.generateNotification();
    }

    public CustomNotificationBuilder setIntent(Bundle extras) {
        super.setIntent(extras);
        String activityData = extras.getString("activity_data");
        Log.d("ActivityNotification", activityData);
        try {
            JSONObject jsonData = new JSONObject(activityData);

            // This fixed id is shared by every scoreboard notification, and it is set only after
            // the JSON parsed.
            notificationId = 2;
            notificationCount = notificationCount + 1;
            // This stores the literal four-letter string "null", not a null value.
            launchIntent.putExtra("activity_pmid", "null");

            launchIntent.setClass(context, FollowFollowingActivity.class);
            launchIntent.putExtra("notifyId", notificationId);

            final String actorImageUrl = jsonData.getString("actor_image_url");

            // future.get() blocks the calling thread until Volley delivers the image or an error.
            // A max width and height of 0 ask Volley not to scale the bitmap.
            RequestFuture<Bitmap> future = RequestFuture.newFuture();
            ImageRequest request = new ImageRequest(actorImageUrl, future, 0, 0, null, null, future);
            VolleySingleton.getInstance(context).addToRequestQueue(request);
            try {
                Bitmap bitmap = future.get();
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
                BitmapFactory.decodeResource(context.getResources(), R.drawable.white);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // CLEAR_TOP is applied whether or not the JSON parsed. It removes any activities above an
        // existing FollowFollowingActivity in the task.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return this;
    }

    public void setupNotificationBuilder() {
        super.setupNotificationBuilder();
        Log.d(TAG, "At setupNotificationBuilder " + notificationCount);
        // If parsing failed, the id is still time-based and this whole block is skipped, so there
        // is no cancel and no expanded style.
        if (notificationId == 2) {
            // Replace the previously shown scoreboard notification
            if (notificationCount >= 1) {
                // Cancelling id 2 first removes the earlier scoreboard notification, so only the
                // new one is shown.
                this.nManager.cancel(2);
            }
            NotificationCompat.BigTextStyle big = new NotificationCompat.BigTextStyle();
            big.setBigContentTitle(title);
            big.bigText(contentText);

            notificationBuilder.setStyle(big);
        }
    }

    public CustomNotificationBuilder setupStackBuilder(@Nullable Bundle extras) {
        this.stackBuilder = TaskStackBuilder.create(this.context);
        Intent intent = new Intent(this.context, MainActivity.class);
        // MainActivity opens on its Home fragment beneath the follow screen, so back leads to
        // home.
        intent.putExtra("fragment_type", "Home");
        this.stackBuilder.addNextIntent(intent);
        this.stackBuilder.addNextIntent(launchIntent);
        return this;
    }

    public void setupTrackingValues() {
        this.trackingNotificationTitle = this.title;
        this.trackingNotificationActivityType = null;
        launchIntent.putExtra("track_notification", true);
    }
}
