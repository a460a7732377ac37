/*
 * Handles GCM callbacks. A new registration id is passed to SplashActivity.registerGCM. Each
 * incoming message becomes a single notification that carries the message text, and tapping it
 * opens MainActivity with a boolean set_gallery extra.
 */
package com.welremex.elitfitness;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.android.gcm.GCMBaseIntentService;

/**
 * Receives the push registration, which goes to the server, and push messages, which become a
 * notification opening MainActivity (on the photo gallery when "set_gallery" is "true").
 */
public class GCMIntentService extends GCMBaseIntentService {

	private static final String CHANNEL_ID = "push";

	@Override
	protected void onRegistered(Context context, String regId) {
		SplashActivity.registerGCM(context, regId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Intent mainIntent = new Intent(context, MainActivity.class);
		// Only the exact string "true" yields true; a missing or differently spelled extra yields
		// false, and calling equals on the literal avoids a null dereference.
		mainIntent.putExtra("set_gallery", "true".equals(intent.getStringExtra("set_gallery")));
		// With a fixed request code of 0 and FLAG_UPDATE_CURRENT, every message reuses one
		// PendingIntent, and its extras are replaced by those of the newest message.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, mainIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// From Android O a notification must name a channel. Creating a channel that already
		// exists does not duplicate it, so this runs on every message.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else
			builder = new Notification.Builder(context);
		builder.setSmallIcon(R.drawable.ic_notification)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(intent.getStringExtra("message"))
				.setContentIntent(contentIntent)
				.setAutoCancel(true);
		// Because the notification id is always 1, a newer message replaces the one already shown
		// instead of adding a second.
		notificationManager.notify(1, builder.build());
	}
}
