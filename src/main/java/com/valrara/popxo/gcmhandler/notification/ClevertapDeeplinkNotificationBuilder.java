/*
 * Builds a CleverTap push notification that opens the payload's deep link with ACTION_VIEW.
 * setIntent runs setupNotificationBuilder first, and that adds a big-picture style only if an
 * image URL was already supplied. For the picture to appear, setNotificationImage must therefore
 * be called before setIntent. The CleverTap keys and the wzrk_id prefix are then copied for
 * tracking.
 */
package com.valrara.popxo.gcmhandler.notification;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.RequestFuture;
import com.valrara.popxo.R;
import com.valrara.popxo.helper.VolleySingleton;

import java.util.concurrent.ExecutionException;

public class ClevertapDeeplinkNotificationBuilder extends CustomNotificationBuilder {

	private String notificationImage;

	public String cleverTapExtraKeys[] = {"wzrk_id",
		"wzrk_sound",
		"wzrk_bp",
		"wzrk_pn",
		"wzrk_dl",
		"wzrk_d",
		"wzrk_pivot",
	};

	private String notificationIdString = "";

	public ClevertapDeeplinkNotificationBuilder(Context context) {
		super(context);
		// The current time truncated to an int gives each notification its own id in practice, so
		// new ones stack instead of replacing older ones.
		notificationId = ((int)System.currentTimeMillis());
	}

	@Override
	public void generateNotification() {
		super.generateNotification();
		if (sound.equalsIgnoreCase("default"))
			notification.sound = Uri.parse(new StringBuilder().append("android.resource://").append
				(context.getPackageName()).append("/").append(R.raw.popxo).toString());
	}

	@Override
	public CustomNotificationBuilder setIntent(Bundle notificationData) {
		super.setIntent(null);
		setupNotificationBuilder();

		if (notificationData.containsKey("wzrk_id")) {
			if (notificationData.getString("wzrk_id") != null) {
				try {
					// Keeps the text before the first underscore of wzrk_id as the tracking
					// activity type.
					notificationIdString = notificationData.getString("wzrk_id").split("_")[0];
				} catch (NullPointerException e) {
					e.printStackTrace();
					notificationIdString = notificationData.getString("wzrk_id");
				}

			}
		}

		// Replaces whatever launch intent the parent set; the target is the deep-link URI from
		// wzrk_dl.
		launchIntent = new Intent(Intent.ACTION_VIEW,
			Uri.parse(notificationData.getString("wzrk_dl")));

		for (String key : cleverTapExtraKeys
			) {
			if (notificationData.containsKey(key)) {
				launchIntent.putExtra(key, notificationData.getString(key));
			}
		}
		return this;
	}


	@Override
	public void setupNotificationBuilder() {
		super.setupNotificationBuilder();

		if (notificationImage != null && !notificationImage.isEmpty()) {

			// Blocking fetch; if it fails, bigPicture receives null, while the title and summary
			// are still set from the current title and contentText.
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

			NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat
				.BigPictureStyle();
			bigPictureStyle.bigPicture(image);
			bigPictureStyle.setBigContentTitle(title);
			bigPictureStyle.setSummaryText(contentText);

			notificationBuilder.setStyle(bigPictureStyle);
		}


	}


	@Override
	public void setupTrackingValues() {
		trackingNotificationTitle = title == null ? "POPxo" : title;
		trackingNotificationActivityType = notificationIdString;
		launchIntent.putExtra("track_notification", true);
	}

	@Override
	public ClevertapDeeplinkNotificationBuilder setNotificationImage(String notificationImage) {
		this.notificationImage = notificationImage;
		return this;
	}

	@Override
	public CustomNotificationBuilder setupStackBuilder(@Nullable Bundle data) {
		return this;
	}
}
