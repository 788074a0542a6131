/*
 * Chooses the CustomNotificationBuilder subclass for a push type string. The switch compares the
 * lowercased type and stores that lowercased value as the tracking type. A null type falls back to
 * DefaultNotificationBuilder, tracked as "default". For "clever_tap", the number of saved
 * notification bundles decides between a carousel and a single default notification. The caller
 * then drives the returned builder through its setters and the setup, generate and notify calls.
 */
package com.valrara.popxo.gcmhandler.notification;

import android.content.Context;
import android.os.Bundle;

import com.valrara.popxo.helper.PopXoPreference;

import java.util.ArrayList;

public class NotificationFactory {

    public NotificationFactory() {
    }

    public CustomNotificationBuilder getNotificationBuilder(Context context, String type, int pivot , int fromCleverTap, Bundle bundle){
        CustomNotificationBuilder builder = null;
        if (type != null) {
            // Matching ignores case, so "Horoscope" and "HOROSCOPE" both select the horoscope
            // builder.
            switch (type.toLowerCase()){
                case "activity":
                    builder = new ActivityNotificationBuilder(context);
                    break;
                case "clever_tap":
                    ArrayList<Bundle> notificationDataList = PopXoPreference.getNotificationData(context);
                    // More than one stored bundle means a carousel; with zero or one, a single
                    // default notification is built from the incoming bundle.
                    if(notificationDataList.size() > 1 ){

                        builder = new CarouselNotificationBuilder(context,pivot, fromCleverTap);
                        CarouselNotificationBuilder builder1 = (CarouselNotificationBuilder) builder;

                        // pivot indexes the stored list and must be below its size, or get throws
                        // IndexOutOfBoundsException; the carousel builder's intent is set here,
                        // while every other builder leaves setIntent to the caller.
                        Bundle dataBundle = notificationDataList.get(pivot);
                        builder1.setIntent(dataBundle);

                    }else {
                        builder = new DefaultNotificationBuilder(context, fromCleverTap, bundle);
                    }
                    break;
                case "clever_tap_deeplink":
                    builder = new ClevertapDeeplinkNotificationBuilder(context);
                    break;
                case "horoscope":
                    builder = new HoroscopeNotificationBuilder(context);
                    break;
                case "story":
                    builder = new StoryNotificationBuilder(context);
                    break;
                case "question":
                    builder = new QuestionNotificationBuilder(context);
                    break;
                case "followers":
                    builder = new ScoreboardNotificationBuilder(context);
                    break;
                case "facebook_leaderboard":
                    // Both "followers" and "facebook_leaderboard" use the scoreboard builder; they
                    // differ only in the tracking type set below.
                    builder = new ScoreboardNotificationBuilder(context);
                    break;
                case "user_unsuspended":
                    builder = new SuspendedNotificationBuilder(context);
                    break;
                case "message":
                    builder = new ChatMessageNotificationBuilder(context);
                    break;
                case "review_status":
                    builder = new StopWordsNotificationBuilder(context);
                    break;
                case "badge":
                    builder = new BadgeNotificationBuilder(context);
                    break;
                case "poll_user_voted_closed":
                    builder = new PollVotedClosedNotificationBuilder(context);
                    break;
                // Add new Notification builder here
                default:
                    // Unknown non-null types fall back to the story builder, but they are still
                    // tracked under their own lowercased name.
                    builder = new StoryNotificationBuilder(context);
                    break;
            }
            // Every branch of the switch assigns a builder, so this call can't hit a null.
            builder.setTrackingNotificationType(type.toLowerCase());
        }else{
            builder = new DefaultNotificationBuilder(context, fromCleverTap, bundle);
            builder.setTrackingNotificationType("default");
        }
        return builder;
    }

}
