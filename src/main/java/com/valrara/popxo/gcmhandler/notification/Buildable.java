/*
 * Declares the steps a notification builder provides: setters for title, text, icon, image and
 * launch intent that return the builder for chaining, then stack setup, builder setup, generation
 * and posting.
 */
package com.valrara.popxo.gcmhandler.notification;

import android.os.Bundle;

import androidx.annotation.Nullable;

public interface Buildable
{
	void generateNotification();

	void setupNotificationBuilder();

	CustomNotificationBuilder setIntent(@Nullable Bundle extras);

	CustomNotificationBuilder setupStackBuilder(Bundle extras);

	void notifyUser();

	CustomNotificationBuilder setTitle(String title);

	CustomNotificationBuilder setContentText(String contentText);

	CustomNotificationBuilder setLargeIcon();

	CustomNotificationBuilder setNotificationImage(@Nullable String imageURL);
}
