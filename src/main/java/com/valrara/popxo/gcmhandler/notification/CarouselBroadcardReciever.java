/*
 * Handles carousel notification broadcasts along two paths. A "notification_handle_intent" action
 * carries a wrapped launch intent. It is checked to resolve to an activity of this app, stripped
 * of URI grant flags, given the payload bundle and carousel position, and started on top of
 * MainActivity. Any other action rebuilds the notification from the payload through
 * NotificationFactory, passing the position along.
 */
package com.valrara.popxo.gcmhandler.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.TaskStackBuilder;

import com.valrara.popxo.MainActivity;
import com.valrara.popxo.helper.Log;

public class CarouselBroadcardReciever extends BroadcastReceiver
{

	private static final String TAG = "CarouselBroadcardReciever";
	private NotificationManager nManager;


	@Override
	public void onReceive(Context context, Intent intent) {
		nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		String action   = intent.getAction();
		// Both paths read "notification_data" and "position" from the extras; a missing position
		// reads as 0.
		Bundle payloads = intent.getExtras().getBundle("notification_data");
		int position  =  intent.getExtras().getInt("position");


		if ("notification_handle_intent".equals(action)) {
			Log.d(TAG, "getting notification intent handle");
			Intent notifyIntent = intent.getParcelableExtra("intent");
			// Only intents that resolve to an activity in this package are started; anything else
			// is dropped.
			if (!isOwnActivity(context, notifyIntent)) {
				Log.d(TAG, "ignoring notification intent outside of this app");
				return;
			}
			// Clearing the grant flags keeps the forwarded intent from passing this app's URI read
			// or write permissions to the started activity.
			notifyIntent.setFlags(notifyIntent.getFlags()
					& ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
					| Intent.FLAG_GRANT_WRITE_URI_PERMISSION
					| Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
					| Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
			intent.getIntExtra("notifyId", 0);
			notifyIntent.putExtra("bundle", payloads);
			notifyIntent.putExtra("position", position);
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

			// mainIntent to redirect back on app if user presses back button
			Intent mainIntent = new Intent(context, MainActivity.class);
			mainIntent.putExtra("fragment_type", "Home");
			stackBuilder.addNextIntent(mainIntent);
			// add intent which we want to start in stack base
			stackBuilder.addNextIntent(notifyIntent);
			// The one-shot pending intent is sent at once, so MainActivity and then the target
			// start as one task stack.
			PendingIntent pIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_ONE_SHOT);
			try {
				pIntent.send();
			} catch (PendingIntent.CanceledException e) {
				e.printStackTrace();
			}
		} else {
			showNotification(context, payloads, position);
		}
	}

	private static boolean isOwnActivity(Context context, Intent target) {
		if (target == null) {
			return false;
		}
		// resolveActivity returns null when no activity handles the intent, and that case also
		// counts as foreign.
		ComponentName component = target.resolveActivity(context.getPackageManager());
		return component != null && context.getPackageName().equals(component.getPackageName());
	}

	private void showNotification(Context context, Bundle payloads, int position) {
		NotificationFactory notificationFactory = new NotificationFactory();

		String pmid = payloads.getString("pmid");
		String sound = payloads.getString("sound");
		String activityType = payloads.getString("type");
		String title = payloads.getString("nt");
		String contentText = payloads.getString("nm");
		String addNotificationImage = payloads.getString("wzrk_bp");

		// The factory picks the builder from the payload "type" and receives the position, the
		// caller constant and the payload.
		CustomNotificationBuilder notificationBuilder = notificationFactory.getNotificationBuilder(context, activityType, position, CarouselNotificationBuilder.FROM_CAROUSEL_RECEIVER,payloads);

		// The call order matters because builders use state from earlier calls. For example,
		// BadgeNotificationBuilder needs the image URL before setupNotificationBuilder, and
		// ActivityNotificationBuilder needs the title stored by setIntent there.
		notificationBuilder.setTitle(title)
				.setIntent(payloads)
				.setContentText(contentText)
				.setPmid(pmid)
				.setLargeIcon()
				.setSound(sound);

		notificationBuilder.setNotificationImage(addNotificationImage);

		notificationBuilder.setupStackBuilder(payloads)
				.setupNotificationBuilder();
		notificationBuilder.generateNotification();
		notificationBuilder.notifyUser();
	}
}
