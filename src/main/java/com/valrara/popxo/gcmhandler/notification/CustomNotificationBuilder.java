/*
 * Builds and posts a push notification. It wraps a NotificationCompat.Builder and the system
 * NotificationManager, and subclasses fill in the launch intent, the texts and the tracking
 * values. Callers first create the launch intent with setIntent, then call
 * setupNotificationBuilder, which reads launchIntent and attaches the tap action. They then call
 * generateNotification to build the Notification and notifyUser to post it under notificationId
 * and report it to the tracker. Subclasses hook in by overriding setupTrackingValues, which runs
 * at the start of setup, and by setting stackBuilder to replace the single tap intent with a task
 * stack.
 */
package com.valrara.popxo.gcmhandler.notification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.valrara.popxo.R;
import com.valrara.popxo.gcmhandler.GcmNotificationBroadcastReceiver;
import com.valrara.popxo.helper.PopXoPreference;
import com.valrara.popxo.tracker.CustomTracker;

public abstract class CustomNotificationBuilder implements Buildable {
    /**
     * Static, so one value is shared by every builder instance; the subclasses shown only write it
     * into log lines.
     */
    public static Integer notificationCount = 0;
    private final NotificationManager nManager;
    public NotificationCompat.Builder notificationBuilder;
    public Notification notification;
    public String sound;
    public boolean launchBroadcastReceiver;
    public Context context;
    public String trackingTopic;
    public Integer isPrimary;
    public String pmid;
    public TaskStackBuilder stackBuilder;
    public String trackingNotificationActivityType;
    public String trackingNotificationTitle;
    /**
     * When false, notifyUser skips the tracker call; DefaultNotificationBuilder clears it when the
     * image comes through the carousel receiver.
     */
    public boolean trackNotificationReceivedInDefaultManner = true;
    public String trackingNotificationType;
    public Intent launchIntent;
    public String contentText;
    public Integer notificationId;
    public String title;
    private static final String TAG = "CustomNotificationBuilder";
    public Application application;
    public CustomNotificationBuilder(Context context) {
        this.context = context;
        nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The builder uses the same channel id that is registered below; on Android O and later a
        // notification posted to a channel that doesn't exist is not shown.
        notificationBuilder = new NotificationCompat.Builder(context,"POPxo_01");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("POPxo_01", "POPxo", NotificationManager.IMPORTANCE_HIGH);
            nManager.createNotificationChannel(channel);
        }
    }

    /**
     * notificationId is an Integer, so this throws on unboxing if no subclass has set it; the
     * subclasses shown set it in their constructors.
     */
    public void cancelNotification(){
        nManager.cancel(notificationId);
    }

    /**
     * Extras don't make PendingIntents distinct, so with request code 0 every call yields the same
     * broadcast PendingIntent, and FLAG_CANCEL_CURRENT cancels the one handed out before.
     */
    public PendingIntent getDeleteIntent(int notificationId){
        Intent intent = new Intent(context, GcmNotificationBroadcastReceiver.class);
        intent.setAction("notification_cancelled");
        intent.putExtra("notification_id", notificationId);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public void setTrackingNotificationType(String trackingNotificationType) {
        this.trackingNotificationType = trackingNotificationType;
    }

    public String getTrackingNotificationType() {
        return trackingNotificationType;
    }

    @Override
    public void generateNotification(){
        // build takes a snapshot of the builder, so changes made to notificationBuilder after this
        // call don't reach the stored notification.
        notification = notificationBuilder.build();
    }

    /**
     * This method sets the title of the notification
     */

    @Override
    public CustomNotificationBuilder setTitle(String title) {
        // Kept for the builders that lay out their own views with it (badge, default, stop words).
        this.title = title;
        notificationBuilder.setContentTitle(title);
        return this;
    }

    /***
     * This is an overrided method for setting icon for the notifications
     */
    @Override
    public CustomNotificationBuilder setLargeIcon(){
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_circle_notification_icon));
        return this;
    }

    @Override
    public CustomNotificationBuilder setContentText(String contentText){
        // Only stored here; setupNotificationBuilder passes it to the builder, so it must be set
        // before that call.
        this.contentText = contentText ;

        return this;
    }

    @Override
    public void setupNotificationBuilder(){
        // Runs first because subclasses set the tracking fields there, and those fields are copied
        // into the extras below; launchIntent must already exist, so setIntent has to come before
        // this method.
        setupTrackingValues();

        // Null fields become empty strings, so the launched component always finds all four
        // tracking extras.
        launchIntent.putExtra("tracking_notification_type",(trackingNotificationType==null)?"":trackingNotificationType);
        launchIntent.putExtra("tracking_notification_title",(trackingNotificationTitle == null)?"":trackingNotificationTitle);
        launchIntent.putExtra("tracking_notification_activity_type",(trackingNotificationActivityType == null)?"":trackingNotificationActivityType);
        launchIntent.putExtra("tracking_notification_topic",(trackingTopic == null)?"":trackingTopic);
        notificationBuilder
                .setSmallIcon(getNotificationIcon())
                .setContentText(contentText);
        notificationBuilder.setColor(context.getResources().getColor(R.color.popxo_87_black)).setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setLights(4, 1000, 1000);

        PendingIntent resultPendingIntent = null;
        // With no stack builder, launchBroadcastReceiver picks a broadcast or an activity start;
        // when a stack builder is set, its PendingIntent is used and launchBroadcastReceiver is
        // ignored.
        if(stackBuilder == null){
            if(launchBroadcastReceiver){
                // The current time truncated to int serves as the request code, so notifications
                // posted at different moments get separate PendingIntents instead of replacing one
                // another; FLAG_ONE_SHOT lets each one fire only once.
                resultPendingIntent =
                        PendingIntent.getBroadcast(context,
                                (int) System.currentTimeMillis(),
                                launchIntent,
                                PendingIntent.FLAG_ONE_SHOT);
            }
            else{
                resultPendingIntent =
                        PendingIntent.getActivity(context,
                                (int) System.currentTimeMillis(),
                                launchIntent,
                                PendingIntent.FLAG_ONE_SHOT);
            }

        }
        else{
            resultPendingIntent = stackBuilder.getPendingIntent((int) System.currentTimeMillis(),
                    PendingIntent.FLAG_ONE_SHOT);
        }

        notificationBuilder.setContentIntent(resultPendingIntent);
    }

    public CustomNotificationBuilder setSound(String sound){
        this.sound = sound;
        return this;
    }


    /***
     * This method creates the launch intent
     * which is used when the notification is tapped
     */
    @Override
    public CustomNotificationBuilder setIntent(@Nullable Bundle data){
        // The data argument is ignored here. Each call creates a fresh intent and drops any extras
        // added before. NEW_TASK is needed because the intent is started from a non-activity
        // context.
        launchIntent = new Intent();
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return this;
    }

    public CustomNotificationBuilder setApplication(Application application) {
        this.application = application;
        return this;
    }

    public CustomNotificationBuilder setIsPrimary(Integer isPrimary) {
        this.isPrimary = isPrimary;
        return this;
    }

    /**
     * Empty hook; subclasses override it to fill the tracking fields and launch extras before
     * setup copies them.
     */
    public void setupTrackingValues() { }

    @Override
    public void notifyUser() {
        // The preference defaults to true. generateNotification must have run first, because this
        // writes to the built notification.
        if(!PopXoPreference.getBoolean(context,"notification_sounds", true)){
            notification.sound = null;
        }


        // Posting with an id that is already showing replaces that notification rather than adding
        // a second one.
        nManager.notify(notificationId, notification);


        if(trackNotificationReceivedInDefaultManner){
            CustomTracker.getInstance(context).
                    trackNotificationReceived(trackingNotificationTitle, getTrackingNotificationType(),
                            trackingNotificationActivityType, trackingTopic, isPrimary);
        }

    }

    private int getNotificationIcon(){
        return R.drawable.ic_notification_icon;
    }

    @Override
    public CustomNotificationBuilder setNotificationImage(@Nullable String url) {
        return this;
    }

    public CustomNotificationBuilder setPmid(String pmid) {
        this.pmid = pmid;
        return this;
    }
}
