package com.ixrilio.kurdistantv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import newsapi.NewsServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Runs the app against the news server stand-in, started once on a loopback port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	static NewsServer server;

	@Before
	public void pointAtServer() throws Exception {
		// One server serves the whole run, and its users, tokens and uploads carry over between
		// tests. Tests therefore count from the sizes they find.
		if (server == null)
			server = new NewsServer("stubs/server/news-data.json");
		// The API addresses are static, so they are pointed at the server again before every test.
		API.API_URL = server.url() + "/api/";
		API.PUSH_URL = server.url() + "/push";
	}

	/** Launches Splash as a returning user of lang would and waits until it has loaded. */
	static Splash splash(String lang, Intent launch) throws Exception {
		// These are written before the launch, because Splash reads them as it starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("", Context.MODE_PRIVATE).edit()
				.putBoolean("new", true).putString("lang", lang).commit();
		Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
		// Splash finishes itself once it has started the next activity.
		waitFor(splash::isFinishing);
		return splash;
	}

	/** Launches Splash as a returning user of lang would and waits for Home's data. */
	static MainActivity start(String lang, Intent launch) throws Exception {
		final MainActivity main = open(splash(lang, launch), MainActivity.class);
		// More than 8 texts means Home's rows are filled; waiting for the progress to close keeps
		// the next step from overlapping Home's task.
		waitFor(() -> texts(main.findViewById(R.id.homelista)).size() > 8 && !API.progress.isShowing());
		return main;
	}

	static MainActivity start(String lang) throws Exception {
		return start(lang, launcher());
	}

	static Intent launcher() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), Splash.class);
	}

	/** Opens Login from the header's login button. */
	static View openLogin(MainActivity main) throws Exception {
		main.login.performClick();
		// The login screen is recognised by its signup button.
		waitFor(() -> main.findViewById(R.id.signup) != null);
		return content(main);
	}

	/** The view of the screen shown in MainActivity's content. */
	static View content(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
	}

	static void type(View screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	static void click(View screen, int id) {
		screen.findViewById(id).performClick();
	}

	/** The activity that from has just started, created as the system would. */
	static <T extends Activity> T open(Activity from, Class<T> type) {
		return launch(from, type).get();
	}

	/** Creates the activity that from has just started; the controller can rotate it. */
	static <T extends Activity> ActivityController<T> launch(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// The test fails here if a different activity was started.
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup();
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		// This runs up to 500 rounds. Each advances the main looper 20 ms and sleeps 10 ms so
		// worker threads can progress, for about 5 s real and 10 s looper time.
		for (int i = 0; i < 500 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
		}
		// A timeout fails here with "timed out" rather than at a later, less clear assertion.
		assertTrue("timed out", done.call());
	}

	/** The message of the alert that the screen shows once its task is done. */
	static String alert() throws Exception {
		// A ProgressDialog is an AlertDialog too, so it is skipped while the task runs.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** The pager's page that is on the screen. */
	static View shownPage(ViewPager pager) {
		// The page on screen is the child whose left edge equals the pager's scroll; the result is
		// null before layout.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getScrollX())
				return pager.getChildAt(i);
		return null;
	}

	/** The texts that a person sees in a view, in layout order. */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		// Views that are gone or invisible, and all their children, contribute no text.
		if (view.getVisibility() != View.VISIBLE)
			return texts;
		if (view instanceof TextView)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return texts;
	}
}
