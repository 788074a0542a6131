/*
 * Builds the notification for a question push. setIntent reads the question id, category and
 * primary flag from the push extras and points the launch intent at the question detail screen.
 * setupNotificationBuilder adds an Answer button that opens a screen and a Save button that sends
 * a broadcast, then applies an expanded text style. setIntent must run before
 * setupNotificationBuilder and setupTrackingValues, because both read the questionId, category and
 * isPrimary it stores, and isPrimary is unboxed there, so it must not be null. Both the launch
 * intent and the answer intent open above MainActivity in a back stack.
 */
package com.valrara.popxo.gcmhandler.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.valrara.popxo.MainActivity;
import com.valrara.popxo.R;
import com.valrara.popxo.community.AnswerActivity;
import com.valrara.popxo.community.QuestionDetailActivity;
import com.valrara.popxo.gcmhandler.GcmNotificationBroadcastReceiver;

public class QuestionNotificationBuilder extends CustomNotificationBuilder {
    private String category;
    public Integer questionId;

    public QuestionNotificationBuilder(Context context) {
        super(context);
        // Casting the millisecond clock to int keeps only its low 32 bits, so the id can be
        // negative. Builders created in different milliseconds get different ids, and the id is
        // also the request code of both button PendingIntents.
        notificationId = (int) System.currentTimeMillis();
    }

    public void generateNotification() {
        super.generateNotification();
        if (this.sound.equalsIgnoreCase("default")) {
            this.notification.sound = Uri.parse("android.resource://" + this.context.getPackageName() + "/" + R.raw.popxo);
        }
    }

    public CustomNotificationBuilder setIntent(Bundle extras) {
        super.setIntent(extras);
        // entity_id must hold a decimal integer string, e.g. "123" gives 123. A missing or
        // non-numeric value makes parseInt throw NumberFormatException.
        this.questionId = Integer.valueOf(Integer.parseInt(extras.getString("entity_id")));
        this.category = extras.getString("category");
        // The result is 1 only when is_primary equals "true" ignoring case. For example, "TRUE"
        // gives 1, while a missing key or "false" gives 2.
        this.isPrimary = Integer.valueOf((!extras.containsKey("is_primary") || !extras.getString("is_primary").equalsIgnoreCase("true")) ? 2 : 1);
        this.launchIntent.putExtra("is_primary", this.isPrimary);
        this.launchIntent.setClass(this.context, QuestionDetailActivity.class);
        this.launchIntent.putExtra("question_id", this.questionId);
        this.launchIntent.putExtra("intent_type", "question_of_the_day_notification");
        // The per-call action makes this intent unequal under Intent.filterEquals to the launch
        // intents of earlier notifications, so the system does not match it to an earlier
        // PendingIntent.
        this.launchIntent.setAction("ACTION_" + System.currentTimeMillis());
        return this;
    }

    public void setupNotificationBuilder() {
        super.setupNotificationBuilder();
        Intent answerIntent = new Intent();
        answerIntent.setClass(this.context, AnswerActivity.class);
        // Without a question id the answer intent carries only its target class and no extras.
        if (this.questionId != null) {
            answerIntent.putExtra("notifyId", this.notificationId.intValue());
            // The same id is stored twice: as an int under "notifyId" and as an Integer under the
            // package name as key.
            answerIntent.putExtra(this.context.getPackageName(), this.notificationId);
            answerIntent.putExtra("is_from_notification", 1);
            answerIntent.putExtra("question_id", this.questionId);
            // Null tracking strings become "", so the answer screen reads an empty string instead
            // of a missing extra.
            String str = this.trackingNotificationType;
            if (str == null) {
                str = "";
            }
            answerIntent.putExtra("tracking_notification_type", str);
            str = this.trackingNotificationTitle;
            if (str == null) {
                str = "";
            }
            answerIntent.putExtra("tracking_notification_title", str);
            str = this.trackingNotificationActivityType;
            if (str == null) {
                str = "";
            }
            answerIntent.putExtra("tracking_notification_activity_type", str);
            String str2 = "is_primary";
            // This falls back to 2 only when isPrimary is 0, since setIntent itself stores only 1
            // or 2.
            int i = 2;
            if (this.isPrimary.intValue() != 0) {
                i = this.isPrimary.intValue();
            }
            answerIntent.putExtra(str2, i);
        }
        // MainActivity sits under AnswerActivity, so back from the answer screen lands in
        // MainActivity. FLAG_ONE_SHOT lets the button's PendingIntent be sent only once.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this.context);
        stackBuilder.addNextIntent(new Intent(this.context, MainActivity.class));
        stackBuilder.addNextIntent(answerIntent);
        PendingIntent answerPendingIntent = stackBuilder.getPendingIntent(this.notificationId.intValue(), PendingIntent.FLAG_ONE_SHOT);
        this.notificationBuilder.addAction(R.drawable.ic_answer_secondary, "Answer", answerPendingIntent);


        // Save sends a broadcast to the receiver instead of opening a screen, and carries the
        // category plus the question id under its own key.
        Intent saveIntent = new Intent(this.context, GcmNotificationBroadcastReceiver.class);
        saveIntent.setAction("notification_save_question_of_the_day");
        saveIntent.putExtra("notifyId", this.notificationId.intValue());
        saveIntent.putExtra("category", this.category);
        String str = this.trackingNotificationType;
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
        str = "is_primary";
        int i = 2;
        if (this.isPrimary.intValue() != 0) {
            i = this.isPrimary.intValue();
        }
        saveIntent.putExtra(str, i);
        if (this.questionId != null) {
            saveIntent.putExtra("question_id_for_question_of_the_day", this.questionId);
        }
        this.notificationBuilder.addAction(R.drawable.ic_save_secondary, "Save", PendingIntent.getBroadcast(this.context, this.notificationId, saveIntent,
                PendingIntent.FLAG_ONE_SHOT));
        // The expanded view shows the full contentText under the title instead of a single
        // truncated line.
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(this.title);
        bigTextStyle.bigText(this.contentText);
        this.notificationBuilder.setStyle(bigTextStyle);
    }

    /**
     * The extras are ignored here; the stack relies on the launchIntent that setIntent has already
     * configured.
     */
    public CustomNotificationBuilder setupStackBuilder(@Nullable Bundle extras) {
        this.stackBuilder = TaskStackBuilder.create(this.context);
        this.stackBuilder.addNextIntent(new Intent(this.context, MainActivity.class));
        this.stackBuilder.addNextIntent(this.launchIntent);
        return this;
    }

    public void setupTrackingValues() {
        String str = this.title;
        if (str == null) {
            str = "POPxo";
        }
        this.trackingNotificationTitle = str;
        // String.valueOf turns a null questionId into the text "null"; a question id of 42 gives
        // "42".
        this.trackingNotificationActivityType = String.valueOf(this.questionId);
        this.trackingTopic = this.category;
        this.launchIntent.putExtra("track_notification", true);
    }
}
