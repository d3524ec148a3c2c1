/*
 * Handles two kinds of push broadcast. A registration stores its token in the preferences, then
 * sends it to the push server on a pool thread. Every other action is treated as a message and
 * posted as a notification whose tap opens Splash, carrying the message's id and text as extras.
 */
package com.ixrilio.kurdistantv;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

/**
 * Takes the push service's broadcasts: a registration's token is stored and sent to the push
 * server, a message is posted as a notification that opens Splash on its article.
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Preferences are loaded here because a broadcast can start the process before any screen
		// has run.
		API.init(context.getSharedPreferences("", Context.MODE_PRIVATE));
		if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction())) {
			API.preferences.edit().putString("token", intent.getStringExtra("registration_id")).commit();
			// onReceive runs on the main thread, where network calls are not allowed, so the
			// upload runs on AsyncTask's pool.
			AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
				@Override
				public void run() {
					API.savetoken();
				}
			});
		} else {
			Intent i = new Intent(context, Splash.class);
			// A receiver has no task of its own, so starting an activity needs NEW_TASK.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("notification_id", intent.getStringExtra("notification_id"));
			i.putExtra("notification_name", intent.getStringExtra("notification"));
			// One value serves as both the request code and the notification id. Messages posted
			// at different milliseconds therefore get separate notifications and separate
			// PendingIntents, and FLAG_UPDATE_CURRENT cannot overwrite an older message's extras.
			int code = (int) System.currentTimeMillis();
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Posting on newer Android needs a channel; creating the "news" channel again on each
			// message reuses the existing one.
			nm.createNotificationChannel(new NotificationChannel("news",
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			Notification n = new Notification.Builder(context, "news")
					.setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle(context.getString(R.string.app_name))
					.setContentText(intent.getStringExtra("notification"))
					.setContentIntent(PendingIntent.getActivity(context, code, i,
							PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
					.setAutoCancel(true).build();
			nm.notify(code, n);
		}
	}
}
