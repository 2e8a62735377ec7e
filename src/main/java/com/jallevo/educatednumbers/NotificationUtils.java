/*
 * Posts notifications on one "draws" channel and registers a push token. Draw notifications reuse
 * the message path with an empty url, so a tap opens activityClass with the action and the JSON
 * text as the jsonMessage extra. The channel is created on every post, which the platform accepts
 * for an existing id. registerToken saves the token in preferences before sending it, so the token
 * is kept even when the request fails.
 */
package com.jallevo.educatednumbers;

import android.app.*;
import android.content.*;
import android.net.Uri;

import java.io.IOException;

public class NotificationUtils {
	public static void showDrawNotification(Context ctx, Class<?> activityClass, String action, String jsonMessage,
			String message, String title, int icon, long when){
		// title and message swap places here to match the other method's parameter order.
		showMessageNotification(ctx, activityClass, action, jsonMessage, title, message, "", icon);
	}

	/** a tap opens url when one is given, else the app */
	public static void showMessageNotification(Context ctx, Class<?> activityClass, String action, String jsonMessage,
			String title, String message, String url, int icon){
		Intent onTap=url.length()>0 ? new Intent(Intent.ACTION_VIEW, Uri.parse(url))
				: new Intent(ctx, activityClass).setAction(action).putExtra("jsonMessage", jsonMessage);
		NotificationManager manager=ctx.getSystemService(NotificationManager.class);
		manager.createNotificationChannel(new NotificationChannel("draws", ctx.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		// The notification id is the current time cut to int, so each post adds a notification
		// instead of replacing the last; two posts in the same millisecond share one.
		manager.notify((int)System.currentTimeMillis(), new Notification.Builder(ctx, "draws").setSmallIcon(icon).setContentTitle(title)
				.setContentText(message)
				.setContentIntent(PendingIntent.getActivity(ctx, 0, onTap.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_IMMUTABLE))
				.build());
	}

	/** push services call this off the main thread */
	public static void registerToken(Context ctx, String token, String url, boolean sentToServer){
		CommonUtils.getPreferences(ctx).edit().putString("fcmToken", token).apply();
		try {
			// The token is posted as the body to the serverUrl preference, or to url when that is
			// unset, plus /token. The reply is ignored.
			CommonUtils.http(PreferenceUtils.getServerUrl(ctx, url)+"/token", token);
		} catch (IOException e) {
			CommonUtils.log("registerToken", e.toString());
		}
	}
}
