/*
 * Exercises Home. It checks that the pager, the More button and the category rows open the right
 * screens, that the notification bar toggles a date-grouped list, and that side 0 mirrors the
 * layout. It also checks that screens survive rotation while requests are still pending. Holding
 * the server's lock delays its answers until the window has been recreated.
 */
package com.ixrilio.kurdistantv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class HomeTest extends AppTest {

	@Test
	public void pagerMoreButtonAndCategoryRowsOpenTheirNews() throws Exception {
		MainActivity main = start("en");
		ViewPager pager = (ViewPager) main.findViewById(R.id.foto);
		// The page currently on screen is article 110, and tapping it starts Detail with that id.
		shownPage(pager).performClick();
		assertEquals("110", shadowOf(main).getNextStartedActivity().getStringExtra("id"));

		ViewGroup politics = (ViewGroup) row(main, 2).findViewById(R.id.scrolllinear);
		// In English the row's last child is More, which opens the whole category.
		click(politics.getChildAt(politics.getChildCount() - 1), R.id.fotoimageview);
		waitFor(() -> main.findViewById(R.id.kategorilist) != null && texts(content(main)).size() == 2);
		assertEquals("POLITICS", main.titulli.getText().toString());
		assertEquals(Arrays.asList("Ministers meet on the new water plan", "Regional talks end with a joint statement"),
				texts(content(main)));
		((ViewGroup) content(main).findViewById(R.id.kategorilist)).getChildAt(1).performClick();
		// The title comes from the intent extra, so it is correct before the article has loaded.
		Detail detail = open(main, Detail.class);
		assertEquals("Regional talks end with a joint statement", detail.titulli.getText().toString());
	}

	@Test
	public void notificationsBarTogglesTheListGroupedByDate() throws Exception {
		MainActivity main = start("en");
		View list = main.findViewById(R.id.lista_rel);
		click(content(main), R.id.notification_rel);
		// Five texts are two date headers and three articles.
		waitFor(() -> texts(list).size() == 5);
		assertEquals(Arrays.asList("10 Dec 2026", "Parliament opens its winter session",
				"Ministers meet on the new water plan", "11 Dec 2026", "City marathon draws ten thousand runners"), texts(list));
		((ViewGroup) main.findViewById(R.id.headerlistview)).getChildAt(4).performClick();
		assertEquals("107", shadowOf(main).getNextStartedActivity().getStringExtra("id"));
		click(content(main), R.id.notification_rel);
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void sideZeroMirrorsRowsPagerAndNotifications() throws Exception {
		// Starting in "kurs", the test expects right-aligned rows, More first in the row's order,
		// and the pager starting on page 9.
		MainActivity main = start("kurs");
		ViewGroup home = (ViewGroup) row(main, 1);
		assertEquals(Gravity.RIGHT, ((TextView) row(main, 1).findViewById(R.id.textincell)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		assertEquals(Arrays.asList("More", "پردی نوێ دوو بەشی شار پێکەوە دەبەستێتەوە", "پەرلەمان خولی زستانەی دەستپێکرد"),
				texts(home.findViewById(R.id.scrolllinear)));
		ViewPager pager = (ViewPager) main.findViewById(R.id.foto);
		assertEquals(9, pager.getCurrentItem());
		click(content(main), R.id.notification_rel);
		waitFor(() -> ((ViewGroup) main.findViewById(R.id.headerlistview)).getChildCount() == 5);
		View item = ((ViewGroup) main.findViewById(R.id.headerlistview)).getChildAt(1);
		// In this list the item shows circle2 and hides circle1.
		assertEquals(View.VISIBLE, item.findViewById(R.id.circle2).getVisibility());
		assertEquals(View.GONE, item.findViewById(R.id.circle1).getVisibility());
	}

	@Test
	public void rotationWhileHomeCategoryAndLoginWorkKeepsEachScreen() throws Exception {
		Splash splash = splash("en", launcher());
		final ActivityController<MainActivity> window;
		// The window is rebuilt while Home's request is still unanswered, and the rebuilt window
		// must still fill its list.
		synchronized (server) { // the server answers once the window has turned
			window = launch(splash, MainActivity.class);
			window.recreate();
		}
		waitFor(() -> texts(window.get().findViewById(R.id.homelista)).size() > 8 && !API.progress.isShowing());

		ViewGroup politics = (ViewGroup) row(window.get(), 2).findViewById(R.id.scrolllinear);
		click(politics.getChildAt(politics.getChildCount() - 1), R.id.fotoimageview);
		waitFor(() -> texts(content(window.get())).size() == 2);
		// The category screen and its title must come back after recreation without a fresh tap.
		window.recreate();
		waitFor(() -> texts(content(window.get())).size() == 2 && !API.progress.isShowing());
		assertEquals("POLITICS", window.get().titulli.getText().toString());

		View login = openLogin(window.get());
		type(login, R.id.username, "nobody@example.org");
		type(login, R.id.password, "secret1");
		// Login is pressed, then the window turns before the server replies. The test then presses
		// Login on the rebuilt screen and expects the refusal.
		synchronized (server) {
			click(login, R.id.login);
			window.recreate();
		}
		click(content(window.get()), R.id.login);
		assertEquals("Wrong email or password", alert());
	}

	/**
	 * Returns the visible child at that index, which matches the adapter position only while the
	 * list is scrolled to the top.
	 */
	static View row(MainActivity main, int position) {
		return ((ViewGroup) main.findViewById(R.id.homelista)).getChildAt(position);
	}
}
