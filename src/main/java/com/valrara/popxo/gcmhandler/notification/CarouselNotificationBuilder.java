/*
 * Builds one page of a swipeable carousel notification from a list of stored notification bundles,
 * showing the entry at the given position in a custom expanded layout with two arrow buttons.
 * setIntent first runs setupNotificationBuilder. It then copies the bundle's JSON activity data
 * and CleverTap keys into the launch intent and wraps that intent in a broadcast to
 * CarouselBroadcardReciever that carries the position. Each arrow is a broadcast to the same
 * receiver naming a neighbouring position, wrapping at both ends. The from value decides whether
 * the image is fetched blocking or loaded later by Glide, and whether sound and default tracking
 * apply.
 */
package com.valrara.popxo.gcmhandler.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.RequestFuture;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.NotificationTarget;
import com.valrara.popxo.R;
import com.valrara.popxo.gcmhandler.GcmNotificationBroadcastReceiver;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.helper.PopXoPreference;
import com.valrara.popxo.helper.VolleySingleton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class CarouselNotificationBuilder extends CustomNotificationBuilder {

	/**
	 * Passed as from to choose the branch in setupNotificationBuilder. CleverTap origin fetches
	 * the image blocking and keeps default tracking. Carousel-receiver origin loads it through
	 * Glide, sets the sound to "no_sound" and turns default tracking off. Any other value takes
	 * neither branch.
	 */
	public static int FROM_CLEVER_TAP = -10;
	public static int FROM_CAROUSEL_RECEIVER = -11;

	private String notificationImage;

	private final int from;

	private final int position;

	/**
	 * Part of wzrk_id before its first underscore, reported as the activity type in
	 * setupTrackingValues; stays empty when the bundle has no wzrk_id.
	 */
	private String notificationIdString = "";

	/**
	 * Read once in the constructor; position indexes into it, so it must hold at least position +
	 * 1 entries.
	 */
	private final ArrayList<Bundle> notificationsList;

	/**
	 * Payload keys copied as string extras from the incoming bundle onto the launch intent when
	 * present.
	 */
	private final String cleverTapExtraKeys[] = {"wzrk_id",
		"wzrk_sound",
		"wzrk_bp",
		"wzrk_pn",
		"wzrk_dl",
		"wzrk_d",
		"wzrk_pivot",
	};

	public CarouselNotificationBuilder(Context context, int position, int from) {
		super(context);
		this.position = position;
		this.from = from;
		// Fixed id, so every carousel page posts to the same notification slot and replaces the
		// previous page instead of stacking.
		this.notificationId = 1000;
		notificationsList = PopXoPreference.getNotificationData(context);
	}

	/**
	 * Lets a single iterator be used in a for-each loop; the result can be walked only once
	 * because it always hands back the same iterator.
	 */
	private <T> Iterable<T> iteratorToIterable(final Iterator<T> iterator) {
		return new Iterable<T>() {
			@Override
			public Iterator<T> iterator() {
				return iterator;
			}
		};
	}

	@Override
	public void generateNotification() {
		// Only "default" is swapped for the bundled raw sound; other values, such as "no_sound"
		// for receiver-triggered pages, leave notification.sound as it is.
		if (sound.equalsIgnoreCase("default"))
			notification.sound = Uri.parse(new StringBuilder().append("android.resource://").append
				(context.getPackageName()).append("/").append(R.raw.popxo).toString());
	}

	@Override
	public CustomNotificationBuilder setIntent(Bundle bundleNotificationData) {
		// Passes null so the parent does not use this bundle; setupNotificationBuilder then runs
		// so the page content and custom layout exist before the intent is built.
		super.setIntent(null);
		setupNotificationBuilder();

		launchIntent.setClassName(context, bundleNotificationData.getString("package_name"));
		try {
			JSONObject jsonObject = new JSONObject(bundleNotificationData.getString("activity_data"));
			Log.d("CarouselNotifications", jsonObject.toString(4));

			if (bundleNotificationData.containsKey("category")) {
				trackingTopic = bundleNotificationData.getString("category");
			}

			// Only String, Integer and Boolean values become extras; other JSON value types such
			// as nested objects, arrays or decimals are skipped, and a JSONException stops copying
			// but keeps extras already added.
			Iterable<String> keys = iteratorToIterable(jsonObject.keys());
			for (Object key : keys
				) {
				if (jsonObject.get((String) key) instanceof String) {
					String temp = (String) jsonObject.get((String) key);
					launchIntent.putExtra((String) key, temp);
				} else if (jsonObject.get((String) key) instanceof Integer) {
					Integer temp = (Integer) jsonObject.get((String) key);
					launchIntent.putExtra((String) key, temp);
				}
				if (jsonObject.get((String) key) instanceof Boolean) {
					Boolean temp = (Boolean) jsonObject.get((String) key);
					launchIntent.putExtra((String) key, temp);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		for (String key : cleverTapExtraKeys) {
			if (bundleNotificationData.containsKey(key)) {
				launchIntent.putExtra(key, bundleNotificationData.getString
					(key));
			}

			// Example: a wzrk_id of "x_y" gives "x"; a value with no underscore is kept whole.
			if (bundleNotificationData.containsKey("wzrk_id")) {
				if (bundleNotificationData.getString("wzrk_id") != null) {
					try {
						notificationIdString = bundleNotificationData.getString("wzrk_id").split
							("_")[0];
					} catch (NullPointerException e) {
						e.printStackTrace();
						notificationIdString = bundleNotificationData.getString("wzrk_id");
					}


				}
			}
		}

		// Wraps the real launch intent so a tap first reaches CarouselBroadcardReciever with the
		// notification id, the inner intent, the full bundle and the current position.
		Intent carouselIntent = new Intent(context, CarouselBroadcardReciever.class);
		carouselIntent.setAction("notification_handle_intent");
		carouselIntent.putExtra("notifyId",
			notificationId);
		carouselIntent.putExtra("intent", launchIntent);
		carouselIntent.putExtra("notification_data", bundleNotificationData);
		carouselIntent.putExtra("position", position);

		this.launchIntent = carouselIntent;
		this.launchBroadcastReceiver = true;
		return this;
	}


	@Override
	public void setupNotificationBuilder() {
		super.setupNotificationBuilder();
		// Page content comes from the stored list at position, not from the bundle passed to
		// setIntent.
		Bundle data = notificationsList.get(position);

		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout
			.carousel_notification_item);

		Intent leftArrowIntent = new Intent(context, CarouselBroadcardReciever.class);

		// Example with three entries: at position 2 the next entry wraps to 0 and the previous is
		// 1; at position 0 the previous entry wraps to 2.
		int position = this.position;
		if (position < notificationsList.size() - 1) {
			leftArrowIntent.putExtra("position", position + 1);
			leftArrowIntent.putExtra("notification_data", notificationsList.get(position + 1));
		} else {
			leftArrowIntent.putExtra("position", 0);
			leftArrowIntent.putExtra("notification_data", notificationsList.get(0));
		}

		// Request codes 0 and 1 keep the two arrow broadcasts as separate PendingIntents, because
		// intents differing only in extras would otherwise match; FLAG_UPDATE_CURRENT refreshes
		// their extras for this page.
		final PendingIntent leftArrowPendingIntent = PendingIntent.getBroadcast(context, 0,
			leftArrowIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Intent rightArrowIntent = new Intent(context, CarouselBroadcardReciever.class);
		if (position > 0) {
			rightArrowIntent.putExtra("position", position - 1);
			rightArrowIntent.putExtra("notification_data", notificationsList.get(position - 1));
		} else {
			rightArrowIntent.putExtra("position", notificationsList.size() - 1);
			rightArrowIntent.putExtra("notification_data", notificationsList.get
				(notificationsList.size() - 1));
		}

		final PendingIntent rightArrowPendingIntent = PendingIntent.getBroadcast(context, 1,
			rightArrowIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		title = data.getString("nt");
		contentText = data.getString("nm");
		// Replaces any URL given through setNotificationImage with the stored entry's image.
		notificationImage = data.getString("wzrk_bp");

		// The intent for the previous entry goes on the left arrow view and the one for the next
		// entry on the right arrow view.
		remoteViews.setOnClickPendingIntent(R.id.left_arrow, rightArrowPendingIntent);
		remoteViews.setOnClickPendingIntent(R.id.right_arrow, leftArrowPendingIntent);

		remoteViews.setTextViewText(R.id.title, title);
		remoteViews.setTextViewText(R.id.subtitle, contentText);


		// The carousel layout is attached only when the entry has an image; otherwise the page
		// falls back to a plain big-text style.
		if (this.notificationImage != null && !this.notificationImage.isEmpty()) {

			Intent notificationDeleteIntent = new Intent(context, GcmNotificationBroadcastReceiver
				.class);
			notificationDeleteIntent.setAction("notification_cancelled");
			notificationDeleteIntent.putExtra("notification_id", notificationId);

			notificationBuilder.setDeleteIntent(PendingIntent.getBroadcast(context, 0,
				notificationDeleteIntent, PendingIntent.FLAG_CANCEL_CURRENT));

			// Built here so bigContentView can be set on it and so the Glide target below has a
			// notification to update.
			notification = notificationBuilder.setContentTitle(title).setContentText(contentText)
				.build();

			notification.bigContentView = remoteViews;

			if (from == FROM_CLEVER_TAP) {
				trackNotificationReceivedInDefaultManner = true;
			} else if (from == FROM_CAROUSEL_RECEIVER) {
				sound = "no_sound";
				trackNotificationReceivedInDefaultManner = false;
			}


			if (from == FROM_CLEVER_TAP) {


				// Blocks the calling thread until Volley delivers the bitmap; after an
				// interruption or a failed request, image stays null and the image view is given
				// null.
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
				remoteViews.setImageViewBitmap(R.id.carousel_img, image);

			} else if (from == FROM_CAROUSEL_RECEIVER) {

				// Loads asynchronously and re-posts the notification under notificationId once the
				// bitmap arrives.
				NotificationTarget notificationTarget = new NotificationTarget(context, R.id
					.carousel_img, remoteViews, notification, notificationId);

				Glide.with(context.getApplicationContext()).asBitmap().load
					(notificationImage).into(notificationTarget);


			}
		} else {
			NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
			bigTextStyle.setBigContentTitle(title);
			bigTextStyle.bigText(contentText);
			notificationBuilder.setStyle(bigTextStyle);
		}


	}

	@Override
	public void setupTrackingValues() {
		trackingNotificationTitle = title == null ? "POPxo" : title;
		trackingNotificationActivityType = notificationIdString;
		// Added to launchIntent, which after setIntent is the wrapping broadcast rather than the
		// activity intent.
		launchIntent.putExtra("track_notification", true);
	}

	@Override
	public CarouselNotificationBuilder setNotificationImage(String notificationImage) {
		// Runs only the parent setup and stores the URL; a later setupNotificationBuilder
		// overwrites it with the entry's wzrk_bp.
		super.setupNotificationBuilder();
		this.notificationImage = notificationImage;
		return this;
	}

	@Override
	public CustomNotificationBuilder setupStackBuilder(@Nullable Bundle data) {
		return this;
	}
}
