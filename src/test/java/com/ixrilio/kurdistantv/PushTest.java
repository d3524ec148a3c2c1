/*
 * Sends the two push broadcasts through the application and checks what the receiver does with
 * each. A registration must end with the token stored locally and recorded by the server together
 * with the device language. A message must post a notification whose tap opens Splash with the
 * article's id and text.
 */
package com.ixrilio.kurdistantv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppTest {

	@Test
	public void registrationTokenReachesThePushServer() throws Exception {
		// Starting in "kurs" stores that language, which the server should receive with the token.
		start("kurs");
		// The server is shared by every test, so only tokens added after this count are checked.
		int saved = server.tokens.size();
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION")
				.putExtra("registration_id", "device-token-1"));
		// The token is sent from a pool thread, so the test polls until the server has a new
		// entry.
		waitFor(() -> server.tokens.size() > saved);
		Map<String, String> token = server.tokens.get(saved);
		assertEquals("device-token-1", token.get("deviceToken"));
		assertEquals("kurs", token.get("deviceLanguage"));
		assertEquals("device-token-1", API.preferences.getString("token", null));
	}

	/**
	 * No screen is started first, so the receiver must prepare its preferences on its own.
	 */
	@Test
	public void messageNotificationOpensSplashOnItsArticle() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("notification_id", "105").putExtra("notification", "Markets rise"));
		// Running the main looper delivers the broadcast to the receiver.
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification posted = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Markets rise", shadowOf(posted).getContentText());
		// The PendingIntent's saved intent is the one Splash would receive.
		Intent open = shadowOf(posted.contentIntent).getSavedIntent();
		assertEquals(Splash.class.getName(), open.getComponent().getClassName());
		assertEquals("105", open.getStringExtra("notification_id"));
		assertEquals("Markets rise", open.getStringExtra("notification_name"));
	}
}
