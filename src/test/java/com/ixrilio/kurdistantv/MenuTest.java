/*
 * Exercises the side menu. It checks the category list and opening a category, returning Home,
 * toggling the menu, starting live TV, searching from the menu's box, and changing the language.
 * The search helper sends an Enter key and waits until the title shows the query in upper case and
 * the progress dialog is gone.
 */
package com.ixrilio.kurdistantv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class MenuTest extends AppTest {

	@Test
	public void menuButtonOpensAndClosesTheMenuOfCategories() throws Exception {
		MainActivity main = start("en");
		View menu = main.findViewById(R.id.menu_frame);
		main.menu.performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		ViewGroup categories = (ViewGroup) main.findViewById(R.id.categorielist);
		// The menu fills its list asynchronously, so the test waits for five rows.
		waitFor(() -> categories.getChildCount() == 5);
		assertEquals(Arrays.asList("Home", "Politics", "Economy", "Sport", "Culture"), texts(categories));
		// Row 4 is Culture; choosing it replaces the content and slides the menu shut.
		categories.getChildAt(4).performClick();
		waitFor(() -> main.findViewById(R.id.kategorilist) != null && texts(content(main)).size() == 2);
		assertEquals("CULTURE", main.titulli.getText().toString());
		assertEquals(View.GONE, menu.getVisibility());
		main.menu.performClick();
		categories.getChildAt(0).performClick();
		waitFor(() -> main.findViewById(R.id.homelista) != null && main.logo.getVisibility() == View.VISIBLE);
		// Two clicks open and then close the menu.
		main.menu.performClick();
		main.menu.performClick();
		assertEquals(View.GONE, menu.getVisibility());
		// The menu's liveradio button starts the Livetv screen.
		click(menu, R.id.liveradio);
		assertEquals(Livetv.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void enterInTheSearchBoxListsTheMatches() throws Exception {
		MainActivity main = start("en");
		search(main, "MARATHON");
		assertEquals(Arrays.asList("City marathon draws ten thousand runners"), texts(content(main)));
		assertEquals("MARATHON", main.titulli.getText().toString());
		// A query that matches nothing still sets the title but leaves an empty list.
		search(main, "snowstorm");
		assertEquals(Collections.emptyList(), texts(content(main)));
	}

	@Test
	public void pickedLanguageIsStoredAndTheAppRestarts() throws Exception {
		MainActivity main = start("kurs");
		click(main.findViewById(R.id.menu_frame), R.id.changelanguage);
		waitFor(() -> main.findViewById(R.id.chllist) != null && texts(content(main)).size() == 2);
		assertEquals(Arrays.asList("کوردی", "ENGLISH"), texts(content(main)));
		((ViewGroup) main.findViewById(R.id.chllist)).getChildAt(1).performClick();
		assertEquals("en", API.getLang());
		assertNotNull(open(main, Splash.class));
		assertTrue(main.isFinishing());
	}

	static void search(MainActivity main, String text) throws Exception {
		type(main.findViewById(R.id.menu_frame), R.id.search, text);
		// Only a key-down Enter event is sent; the search box reacts to that alone.
		main.findViewById(R.id.search).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitFor(() -> main.titulli.getText().toString().equals(text.toUpperCase()) && !API.progress.isShowing());
	}
}
