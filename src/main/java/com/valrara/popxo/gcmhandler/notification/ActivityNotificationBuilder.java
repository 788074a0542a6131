/*
 * Turns an activity push payload (JSON in the "activity_data" extra) into one grouped notification
 * posted under id 1. setIntent parses the JSON, stores the second-line text for its action type in
 * a static field, increments notificationCount and picks the screen to open, then wraps that
 * launch intent in a broadcast to GcmNotificationBroadcastReceiver. setupNotificationBuilder
 * rebuilds an inbox-style summary from every static line that is set, so lines from earlier pushes
 * stay listed. setupNotificationBuilder and setupTrackingValues read the title and type that
 * setIntent stored, so both must run after it.
 */
package com.valrara.popxo.gcmhandler.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.valrara.popxo.R;
import com.valrara.popxo.community.CommentDetailActivity;
import com.valrara.popxo.community.QuestionDetailActivity;
import com.valrara.popxo.gcmhandler.GcmNotificationBroadcastReceiver;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.polling.ImagePollDetailActivity;
import com.valrara.popxo.polling.PollDetailActivity;
import com.valrara.popxo.user.FollowFollowingActivity;
import com.valrara.popxo.user.MyProfileActivity;
import com.valrara.popxo.user.PostActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityNotificationBuilder extends CustomNotificationBuilder
{
	private static final String TAG = "ActivityNotification";

	private final NotificationManager nManager;

	/**
	 * Static, so it outlives each builder instance; setupNotificationBuilder replaces it with a
	 * fresh object on every rebuild.
	 */
	public static NotificationCompat.InboxStyle notificationStyle = new NotificationCompat.InboxStyle();

	/**
	 * One static slot per action type. A new push of the same type overwrites its slot, while
	 * slots of other types keep their earlier text, since nothing in this class clears them; this
	 * is what lets the summary list several kinds of activity.
	 */
	public static String 	aggregatedLineLikedQuestion
						  , aggregatedLineLikedAnswer
						  , aggregatedLineAnsweredQuestion
						  , aggregatedLineCommentedOnAnswer
						  , aggregatedLinePollCreatedClosed
						  , aggregatedLinePollSavedClosed
						  , aggregatedLineSomeoneFollowMe
						  , aggregatedLineSomeoneVotedMyPoll;

	private String notificationTitle;
	private String notificationActivityType;

	public ActivityNotificationBuilder(Context context)
	{
		super(context);
		Log.d(TAG, "At constructor " + notificationCount);
		nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Turned off here because this builder supplies its own values in setupTrackingValues.
		trackNotificationReceivedInDefaultManner = false;
	}

	@Override
	public void generateNotification()
	{
		super.generateNotification();
	}

	@Override
	public CustomNotificationBuilder setIntent(Bundle extras) {
		super.setIntent(extras);
		String activity_data = extras.getString("activity_data");
		Log.d(TAG, activity_data);
		try {
			// Any missing key read with getString or getInt throws JSONException, which skips the
			// rest of the try block, including the aggregate check, but not the wrapping after it.
			JSONObject json = new JSONObject(activity_data);
			notificationTitle = json.getString("android_push_description_line_1");
			// Every activity push shares id 1, so each one replaces the previous group
			// notification instead of stacking.
			notificationId = 1;
			if (json.has("action_type")) {
				// Each known type fills its own slot, increments notificationCount and chooses the
				// target screen; an unknown type changes none of these but is still recorded as
				// notificationActivityType.
				switch (json.getString("action_type")) {
					case "someone_answered_to_my_question":
						aggregatedLineAnsweredQuestion = json.getString("android_push_description_line_2_aggregated");
						notificationCount++;
						launchIntent.setClass(context, QuestionDetailActivity.class);
						launchIntent.putExtra("question_id", json.getInt("redirect_to_when_clicked_entity_id"));
						json.getInt("action_id");
						break;
					case "someone_liked_my_question":
						aggregatedLineLikedQuestion = json.getString("android_push_description_line_2_aggregated");
						notificationCount++;
						launchIntent.setClass(context, QuestionDetailActivity.class);
						launchIntent.putExtra("question_id", json.getInt("redirect_to_when_clicked_entity_id"));
						break;
					case "someone_replied_to_my_answer":
						aggregatedLineCommentedOnAnswer = json.getString("android_push_description_line_2_aggregated");
						notificationCount++;
						launchIntent.setClass(context, CommentDetailActivity.class);
						launchIntent.putExtra("answer_id", String.valueOf(json.getInt("redirect_to_when_clicked_entity_id")));
						break;
					case "someone_liked_my_answer":
						aggregatedLineLikedAnswer = json.getString("android_push_description_line_2_aggregated");
						notificationCount++;
						launchIntent.setClass(context, QuestionDetailActivity.class);
						launchIntent.putExtra("question_id", json.getInt("redirect_to_when_clicked_entity_id"));
						break;
					case "poll_user_created_closed":
						aggregatedLinePollCreatedClosed = json.getString("android_push_description_line_2_aggregated");
						notificationCount++;
						launchIntent.setClass(context, PostActivity.class);
						break;
					case "poll_user_saved_closed":
						aggregatedLinePollSavedClosed = json.getString("android_push_description_line_2_aggregated");
						notificationCount++;
						// Image polls get the entity id as a String extra and other polls as an
						// int; the match on "image_poll" ignores case.
						if (json.getString("redirect_to_when_clicked_entity_type").equalsIgnoreCase("image_poll")) {
							launchIntent.setClass(context, ImagePollDetailActivity.class);
							launchIntent.putExtra("poll_id", json.getString("redirect_to_when_clicked_entity_id"));
						} else {
							launchIntent.setClass(context, PollDetailActivity.class);
							launchIntent.putExtra("poll_id", json.getInt("redirect_to_when_clicked_entity_id"));
						}
						break;
					case "someone_voted_my_poll":
						aggregatedLineSomeoneVotedMyPoll = json.getString("android_push_description_line_2_aggregated");
						notificationCount++;
						if (json.getString("redirect_to_when_clicked_entity_type").equalsIgnoreCase("image_poll")) {
							launchIntent.setClass(context, ImagePollDetailActivity.class);
							launchIntent.putExtra("poll_id", json.getString("redirect_to_when_clicked_entity_id"));
						} else {
							launchIntent.setClass(context, PollDetailActivity.class);
							launchIntent.putExtra("poll_id", json.getInt("redirect_to_when_clicked_entity_id"));
						}
						break;
					case "someone_followed_me":
						aggregatedLineSomeoneFollowMe = json.getString("android_push_description_line_2_aggregated");
						notificationCount++;
						launchIntent.setClass(context, FollowFollowingActivity.class);
						break;
				}
				notificationActivityType = json.getString("action_type");
			}
			// if its a single notification directly redirect to target
            launchIntent.putExtra("activity_pmid", "null");
            // Once notificationCount exceeds 1, for example 2 after a question like and an answer
            // have both been counted, the title becomes generic and a tap opens the profile's
            // notification list instead of a single question.
            if (notificationId == 1 && notificationCount > 1) {
                // if notification contains aggregate of other as well
                notificationTitle = "New notifications!";
                // The notifications list is the Notifications tab of the profile screen.
                launchIntent.setClass(context, MyProfileActivity.class);
                launchIntent.putExtra("fragment_sub_type", context.getString(R.string.Notifications));
            }
        } catch (JSONException e) {
			e.printStackTrace();
		}
		// These extras go on the target intent before it is wrapped, and they are added even after
		// a JSON failure.
		launchIntent.putExtra("intent_type", "fragment_notification");
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// From here on, launchIntent is a broadcast to GcmNotificationBroadcastReceiver that
		// carries the real target under "intent" and the id under "notifyId".
		Intent intent = new Intent(context, GcmNotificationBroadcastReceiver.class);
		intent.setAction("notification_handle_intent");
		intent.putExtra("notifyId", notificationId);
		intent.putExtra("intent" , launchIntent);
		// Because launchIntent is replaced, later extras such as track_notification in
		// setupTrackingValues land on the wrapper, not on the target.
		launchIntent = intent;
		launchBroadcastReceiver = true;
		return this;
	}

	@Override
	public void setupNotificationBuilder()
	{
		super.setupNotificationBuilder();
		Log.d(TAG, "At setupNotificationBuilder " + notificationCount);

		// if its for group notification
		if(notificationId == 1)
		{
			// The summary is only built once at least one event has been counted; otherwise only
			// the delete intent is set.
			if(notificationCount >= 1)
			{
				// Cancel old group notification
				nManager.cancel(1);

				// create new object for group notification
				notificationStyle = new NotificationCompat.InboxStyle();

				notificationBuilder.setNumber(notificationCount);

				notificationStyle.setBigContentTitle(notificationTitle);
				// Lines appear in this fixed order, not in order of arrival, and each type
				// contributes at most one line: its latest text.
				if(aggregatedLineCommentedOnAnswer != null) notificationStyle.addLine(aggregatedLineCommentedOnAnswer);
				if(aggregatedLineLikedQuestion != null) notificationStyle.addLine(aggregatedLineLikedQuestion);
				if(aggregatedLineLikedAnswer != null) notificationStyle.addLine(aggregatedLineLikedAnswer);
				if(aggregatedLineAnsweredQuestion != null) notificationStyle.addLine(aggregatedLineAnsweredQuestion);
				if (aggregatedLinePollCreatedClosed != null) notificationStyle.addLine(aggregatedLinePollCreatedClosed);
				if (aggregatedLinePollSavedClosed != null) notificationStyle.addLine(aggregatedLinePollSavedClosed);
				if (aggregatedLineSomeoneVotedMyPoll != null) notificationStyle.addLine(aggregatedLineSomeoneVotedMyPoll);
				if (aggregatedLineSomeoneFollowMe != null) notificationStyle.addLine(aggregatedLineSomeoneFollowMe);

				notificationBuilder.setStyle(notificationStyle)
								   .setGroup("ActivityNotification")
								   .setGroupSummary(true);
			}
			notificationBuilder.setDeleteIntent(getDeleteIntent(1));
		}
	}

	@Override
	public void setupTrackingValues() {
		// Copies the values stored by setIntent; on a new instance, calling this first would copy
		// nulls.
		trackingNotificationTitle = notificationTitle;
		trackingNotificationActivityType = notificationActivityType;
		launchIntent.putExtra("track_notification", true);
	}

	@Override
	public CustomNotificationBuilder setupStackBuilder(@Nullable Bundle extras)
	{
		// Here we dont need stack builder as this is aggregating notifications
		return this;
	}
}
