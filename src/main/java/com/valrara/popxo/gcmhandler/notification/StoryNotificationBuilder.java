/*
 * Builds a story notification with a large picture and Share and Save buttons. setIntent copies
 * story fields from the push extras and points launchIntent at the story detail screen.
 * setupNotificationBuilder downloads the image synchronously and packs those fields into two
 * broadcast intents for GcmNotificationBroadcastReceiver, told apart by their actions. setIntent
 * must run before setupNotificationBuilder, which unboxes isPrimary and reads the story fields.
 * The image URL must be set through setNotificationImage before then.
 */
package com.valrara.popxo.gcmhandler.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.RequestFuture;
import com.valrara.popxo.MainActivity;
import com.valrara.popxo.R;
import com.valrara.popxo.StoryCardDetailActivity;
import com.valrara.popxo.gcmhandler.GcmNotificationBroadcastReceiver;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.VolleySingleton;

import java.util.concurrent.ExecutionException;

public class StoryNotificationBuilder extends CustomNotificationBuilder {
    private static final String TAG = "StoryNotificationBuilder";
    private String authorName;
    private String category;
    private String entityId;
    private String metaDescription;
    private String notificationImage;
    private String remoteStoryId;
    private String shareTitle;
    private String storyUrl;

    public StoryNotificationBuilder(Context context) {
        super(context);
        notificationId = (int) System.currentTimeMillis();

    }

    /**
     * This returns the concrete type, so calls can be chained without a cast.
     */
    public StoryNotificationBuilder setNotificationImage(String notificationImage) {
        this.notificationImage = notificationImage;
        return this;
    }

    public void generateNotification() {
        super.generateNotification();
        if (this.sound.equalsIgnoreCase("default")) {
            this.notification.sound = Uri.parse("android.resource://" + this.context.getPackageName() + "/" + R.raw.popxo);
        }
    }

    public CustomNotificationBuilder setIntent(Bundle extras) {
        // The base class receives null; every value used by this builder is read from extras
        // below.
        super.setIntent(null);
        this.title = extras.getString("title");
        // The alert text becomes the title passed to Share and Save, separate from the
        // notification title.
        this.shareTitle = extras.getString("alert");
        this.remoteStoryId = extras.getString("story_id");
        this.entityId = extras.getString("track_entity_id");
        this.storyUrl = extras.getString("story_url");
        this.authorName = extras.getString("author_name");
        this.metaDescription = extras.getString("meta_description");
        this.category = extras.getString("category");
        // This is the same mapping as for questions: "true" in any case gives 1, and a missing key
        // or any other value gives 2.
        this.isPrimary = Integer.valueOf((!extras.containsKey("is_primary") || !extras.getString("is_primary").equalsIgnoreCase("true")) ? 2 : 1);
        this.launchIntent.putExtra("is_primary", this.isPrimary);
        this.launchIntent.setClass(this.context, StoryCardDetailActivity.class);
        Log.d("Debug story detail issue", StoryNotificationBuilder.class.getName() + "");
        this.launchIntent.putExtra("extra_story_url", extras.getString("story_url"));
        this.launchIntent.putExtra("type", "story");
        this.launchIntent.putExtra("articleId", this.remoteStoryId);
        // This passes contentText as it stands when setIntent runs, not the "title" extra read
        // above.
        this.launchIntent.putExtra("title", contentText);
        this.launchIntent.putExtra("pmid", this.pmid);
        return this;
    }

    public void setupNotificationBuilder() {
        super.setupNotificationBuilder();
        // future.get() blocks the calling thread until the download ends. If it is interrupted or
        // fails, bitmap stays null and the picture style receives null.
        RequestFuture<Bitmap> future = RequestFuture.newFuture();
        ImageRequest request = new ImageRequest(this.notificationImage, future, 0, 0, null, null, future);
        VolleySingleton.getInstance(this.context).addToRequestQueue(request);
        Bitmap bitmap = null;
        try {
            bitmap = future.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        // The share broadcast carries the full story metadata, including meta_description and
        // category, which Save omits.
        Intent shareIntent = new Intent(this.context, GcmNotificationBroadcastReceiver.class);
        shareIntent.setAction("notification_share_story");
        shareIntent.putExtra("notifyId", this.notificationId.intValue());
        shareIntent.putExtra("image_url", this.notificationImage);
        shareIntent.putExtra("extra_story_url", this.storyUrl);
        shareIntent.putExtra("title", this.shareTitle);
        shareIntent.putExtra("meta_description", this.metaDescription);
        shareIntent.putExtra("author_name", this.authorName);
        shareIntent.putExtra("category", this.category);
        shareIntent.putExtra("entity_id", this.entityId);
        // Null tracking values become "", so the receiver always finds string extras.
        String str = this.trackingNotificationType;
        if (str == null) {
            str = "";
        }
        shareIntent.putExtra("tracking_notification_type", str);
        str = this.trackingNotificationTitle;
        if (str == null) {
            str = "";
        }
        shareIntent.putExtra("tracking_notification_title", str);
        str = this.trackingNotificationActivityType;
        if (str == null) {
            str = "";
        }
        shareIntent.putExtra("tracking_notification_activity_type", str);
        str = this.trackingTopic;
        if (str == null) {
            str = "";
        }
        shareIntent.putExtra("tracking_notification_topic", str);
        String str2 = "is_primary";
        // This falls back to 2 only if isPrimary is 0; setIntent stores only 1 or 2.
        int i = 2;
        if (this.isPrimary.intValue() != 0) {
            i = this.isPrimary.intValue();
        }
        shareIntent.putExtra(str2, i);
        // The story id goes under a share-specific key, and only when one was supplied.
        if (this.remoteStoryId != null) {
            shareIntent.putExtra("story_id_for_share", this.remoteStoryId);
        }
        // Share and Save use the notification's id as request code, so each notification's buttons
        // keep their own extras. Their different actions keep the two PendingIntents distinct.
        this.notificationBuilder.addAction(R.drawable.ic_android_share_fab,
                this.context.getResources().getString(R.string.share),
                PendingIntent.getBroadcast(this.context, this.notificationId, shareIntent, PendingIntent.FLAG_ONE_SHOT));
        // Save uses its own action and a smaller set of extras, and puts the story id under
        // "story_id_for_save".
        Intent saveIntent = new Intent(this.context, GcmNotificationBroadcastReceiver.class);
        saveIntent.setAction("notification_save_story");
        saveIntent.putExtra("notifyId", this.notificationId.intValue());
        saveIntent.putExtra("extra_story_url", this.storyUrl);
        saveIntent.putExtra("entity_id", this.entityId);
        saveIntent.putExtra("title", this.shareTitle);
        saveIntent.putExtra("author_name", this.authorName);
        saveIntent.putExtra("image_url", this.notificationImage);
        str = this.trackingNotificationType;
        if (str == null) {
            str = "";
        }
        saveIntent.putExtra("tracking_notification_type", str);
        str = this.trackingNotificationTitle;
        if (str == null) {
            str = "";
        }
        saveIntent.putExtra("tracking_notification_title", str);
        str = this.trackingNotificationActivityType;
        if (str == null) {
            str = "";
        }
        saveIntent.putExtra("tracking_notification_activity_type", str);
        str = this.trackingTopic;
        if (str == null) {
            str = "";
        }
        saveIntent.putExtra("tracking_notification_topic", str);
        str = "is_primary";
        i = 2;
        if (this.isPrimary.intValue() != 0) {
            i = this.isPrimary.intValue();
        }
        saveIntent.putExtra(str, i);
        if (this.remoteStoryId != null) {
            saveIntent.putExtra("story_id_for_save", this.remoteStoryId);
        }
        this.notificationBuilder.addAction(R.drawable.ic_save_secondary, "Save",
                PendingIntent.getBroadcast(this.context, this.notificationId, saveIntent, PendingIntent.FLAG_ONE_SHOT));
        // The expanded picture shows the downloaded bitmap, with the title above and contentText
        // as the summary.
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.bigPicture(bitmap);
        bigPictureStyle.setBigContentTitle(this.title);
        bigPictureStyle.setSummaryText(this.contentText);
        this.notificationBuilder.setStyle(bigPictureStyle);
    }

    public CustomNotificationBuilder setupStackBuilder(@Nullable Bundle extras) {
        this.stackBuilder = TaskStackBuilder.create(this.context);
        // MainActivity opens on its Home fragment beneath the story screen, so back returns home.
        Intent intent = new Intent(this.context, MainActivity.class);
        intent.putExtra("fragment_type", "Home");
        this.stackBuilder.addNextIntent(intent);
        this.stackBuilder.addNextIntent(this.launchIntent);
        return this;
    }

    public void setupTrackingValues() {
        String str = this.title;
        if (str == null) {
            str = "POPxo";
        }
        this.trackingNotificationTitle = str;
        // This is null when the push had no story_id.
        this.trackingNotificationActivityType = this.remoteStoryId;
        this.trackingTopic = this.category;
        launchIntent.putExtra("track_notification", true);
    }
}
