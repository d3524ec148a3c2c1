/*
 * Launch screen that prepares shared API state before opening MainActivity. It locks portrait,
 * drops the title bar and passes private shared preferences to API.init. An incoming
 * notification_id extra is copied into API's notification fields. getData clears the category and
 * lajmi lists, then loads language, categories, all languages and notifications in the background.
 * When loading ends it starts MainActivity and finishes itself.
 */
package com.ixrilio.kurdistantv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;

public class Splash extends Activity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.splash);
		// API.init must come before the API.preferences read below.
		API.init(getSharedPreferences("", Context.MODE_PRIVATE));
		
		Intent i = getIntent();
		if (i.getStringExtra("notification_id") != null) {
			System.out.println("Has Notification");
			API.hasNotification = true;
			API.notification_id = i.getStringExtra("notification_id");
			API.notification_name = i.getStringExtra("notification_name");
		} else {
			System.out.println("Has No Notification");
		}

		// When the "new" flag is missing, every stored preference is wiped once. The flag is
		// written only after the clear, since clearing afterwards would erase it again.
		if (!API.preferences.getBoolean("new", false)) {
			API.preferences.edit().clear().commit();
			API.preferences.edit().putBoolean("new", true).commit();
		}

		task = new getData();
		task.execute();
	}
	
	getData task;
	public class getData extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			// Clearing on the UI thread before the background step means the loads start from
			// empty lists.
			API.mainCategories.clear();
			API.lajmi.clear();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The four loads run one after another, in this order, on the worker thread.
			API.getLanguage();
			API.getMainCategories();
			API.getAllLanguages();
			API.getNotifications();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Intent i = new Intent(Splash.this, MainActivity.class);
			startActivity(i);
			// Finishing the splash keeps it off the back stack, so Back from MainActivity does not
			// return here.
			finish();
		}

	}

}
