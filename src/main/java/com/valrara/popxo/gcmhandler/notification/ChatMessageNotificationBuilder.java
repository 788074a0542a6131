/*
 * Builds chat-message notifications, one per sender, whose expanded inbox view gathers messages
 * across separate builder instances. setIntent parses the sender, message and conversation from
 * the JSON activity data and replaces the notification id with the sender's id. It also wraps a
 * ChatActivity intent in a broadcast to GcmNotificationBroadcastReceiver. Two static maps keyed by
 * that id carry the message count and InboxStyle from one notification to the next, so setIntent
 * must run before setupNotificationBuilder. notifyUser skips posting and resets both maps when the
 * user is already viewing that conversation.
 */
package com.valrara.popxo.gcmhandler.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.RequestFuture;
import com.valrara.popxo.MyLifecycleHandler;
import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.R;
import com.valrara.popxo.chat.Channel;
import com.valrara.popxo.chat.ChatActivity;
import com.valrara.popxo.chat.Member;
import com.valrara.popxo.gcmhandler.GcmNotificationBroadcastReceiver;
import com.valrara.popxo.helper.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageNotificationBuilder extends CustomNotificationBuilder {

	private static final String TAG = "ChatMessageNotificationBuilder";

	/**
	 * Shared by all instances and keyed by sender id; entries last for the process and are reset
	 * only in notifyUser.
	 */
	public static HashMap<Integer, NotificationCompat.InboxStyle> notificationStyleHashMap = new HashMap<>();
	public static HashMap<Integer, Integer> notificationMessageCountHashMap = new HashMap<>();

	private String notificationImage;
	private String message;
	private String conversationId;

	public ChatMessageNotificationBuilder(Context mContext) {
		super(mContext);
		context = mContext;
		// Default only; setIntent replaces it with the sender's user id, so messages from one
		// sender update a single notification.
		notificationId = 2;
	}

	@Override
	public void generateNotification() {
		super.generateNotification();
		if (sound.equalsIgnoreCase("default"))
			notification.sound = Uri.parse(new StringBuilder().append("android.resource://").append
				(context.getPackageName()).append("/").append(R.raw.popxo).toString());
	}

	// Crops the bitmap to a circle
	public Bitmap getCroppedBitmap(Bitmap bitmap) {
		Bitmap output;
		output = Bitmap.createBitmap(bitmap.getWidth(),
			bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(),
			bitmap.getHeight());

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		// Radius is half the shorter side, using integer division; a 101 by 80 bitmap gives radius
		// 40 centred at (50, 40).
		final float roundPx = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2;
		canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, roundPx, paint);
		// SRC_IN keeps bitmap pixels only where the circle was drawn, so the corners stay
		// transparent from the cleared canvas.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	@Override
	public void notifyUser() {
		Activity foregroundedActivity = ((PopXoApplication) application).myLifecycleHandler
			.getForegroundedActivity();
		// Suppresses the notification when the foreground ChatActivity already shows this
		// conversation; Objects.equals tolerates a null channel id or conversationId.
		if (MyLifecycleHandler.isApplicationInForeground() && foregroundedActivity instanceof
			ChatActivity
			&& ((ChatActivity) foregroundedActivity).channel
			!= null
			&& Objects.equals(((ChatActivity) foregroundedActivity).channel.getChannelId(),
			conversationId)) {
			// Count 0 and a fresh style mean the next message from this sender starts again at 1
			// with an empty inbox.
			notificationMessageCountHashMap.put(notificationId, 0);
			notificationStyleHashMap.put(notificationId, new NotificationCompat.InboxStyle());
		} else {
			super.notifyUser();
		}
	}

	@Override
	public CustomNotificationBuilder setIntent(Bundle notificationData) {
		super.setIntent(notificationData);
		String activityData = notificationData.getString("activity_data");
		JSONObject outerJsonObject;
		try {
			outerJsonObject = new JSONObject(activityData);
			JSONObject initMemberObject = outerJsonObject.getJSONObject("user");
			// Only the first space-separated word of the name is kept, so the inbox line reads
			// "First: message".
			String userFullName = initMemberObject.getString("name").split(" ")[0];

			message = userFullName + ": " + outerJsonObject.getString("message");
			// The sender id becomes the notification id and the key into both static maps.
			notificationId = initMemberObject.getInt("id");
			conversationId = outerJsonObject.getString("conversation_id");
			notificationImage = initMemberObject.getString("profile_image");

			Member member = new Member();
			member.setUserFullName(userFullName);
			member.setUserId(notificationId);
			member.setUserImagePath(notificationImage);
			launchIntent.setClass(context, ChatActivity.class);

			ArrayList<Member> members = new ArrayList<>();
			members.add(member);
			launchIntent.putExtra("init-channel-member", members);
			launchIntent.putExtra("channel_id", outerJsonObject.getString("conversation_id"));


			// A tap reaches the broadcast receiver with the id and the inner ChatActivity intent.
			// On JSONException this wrapping is skipped, launchIntent stays as the parent set it,
			// and fields parsed before the failure are kept.
			Intent intent = new Intent(context, GcmNotificationBroadcastReceiver.class);
			intent.setAction("notification_handle_intent");
			intent.putExtra("notifyId",
				notificationId);
			intent.putExtra("intent", launchIntent);

			this.launchIntent = intent;
			this.launchBroadcastReceiver = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	@Override
	public CustomNotificationBuilder setLargeIcon() {
		// Blocks until the profile image arrives; a failed or interrupted fetch leaves no large
		// icon rather than an uncropped one.
		RequestFuture<Bitmap> future = RequestFuture.newFuture();

		ImageRequest imageRequest = new ImageRequest(notificationImage, future, 0, 0,
			null, null, future);

		VolleySingleton.getInstance(context).addToRequestQueue(imageRequest);

		Bitmap image = null;
		try {
			image = future.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}

		if (image != null) {
			image = getCroppedBitmap(image);
			notificationBuilder.setLargeIcon(image);
		}

		return this;
	}

	@Override
	public void setupNotificationBuilder() {
		super.setupNotificationBuilder();
		Integer msgCount;
		NotificationCompat.InboxStyle inboxStyle;
		// Example: a sender's first message gives count 1 and their seventh gives 7.
		if (!notificationMessageCountHashMap.containsKey(notificationId)) {
			msgCount = 1;
			notificationMessageCountHashMap.put(notificationId, msgCount);
		} else {
			msgCount = notificationMessageCountHashMap.get(notificationId)+1;
			notificationMessageCountHashMap.put(notificationId, msgCount);
		}

		if (!notificationStyleHashMap.containsKey(notificationId)) {
			inboxStyle = new NotificationCompat.InboxStyle();
			notificationStyleHashMap.put(notificationId, inboxStyle);
		} else {
			inboxStyle = notificationStyleHashMap.get(notificationId);
		}

		// At most six lines are added; from the seventh message on only the summary changes, so
		// the eighth shows "+2" under the six earlier lines.
		if (msgCount <= 6) {
			inboxStyle.addLine(this.message);
		} else {
			inboxStyle.setSummaryText(new StringBuilder().append("+").append(msgCount-6)
				.toString());
		}


		notificationBuilder.setDeleteIntent(getDeleteIntent(notificationId));
		notificationBuilder.setStyle(inboxStyle);
	}


	@Override
	public void setupTrackingValues() {
		trackingNotificationTitle = title == null ? "POPxo" : title;
		trackingNotificationActivityType = "message";
		trackingTopic = "";
		launchIntent.putExtra("track_notification", true);
	}

	@Override
	public ChatMessageNotificationBuilder setNotificationImage(String urlOfImageToBeSet) {
		return this;
	}

	@Override
	public CustomNotificationBuilder setupStackBuilder(@Nullable Bundle data) {
		return this;
	}


}
