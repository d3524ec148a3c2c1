package com.ixrilio.kurdistantv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

	@Test
	public void splashLeadsToHomeWithTheServersNews() throws Exception {
		MainActivity main = start("en");
		// Only positions 0 to 4, 8 and 12 of the home list's texts are pinned here.
		List<String> rows = texts(main.findViewById(R.id.homelista));
		assertEquals(Arrays.asList("Home", "Parliament opens its winter session",
				"New bridge joins the two city halves", "More", "Politics"), rows.subList(0, 5));
		assertEquals(Arrays.asList("Economy", "Sport"), Arrays.asList(rows.get(8), rows.get(12)));
		ViewPager pager = (ViewPager) main.findViewById(R.id.foto);
		assertEquals(10, pager.getAdapter().getCount());
		assertEquals("Old manuscripts go on show at the museum",
				((TextView) shownPage(pager).findViewById(R.id.textinpager)).getText().toString());
		assertEquals(View.VISIBLE, main.logo.getVisibility());
	}

	@Test
	public void offlineStartKeepsTheLastPhrasesAndShowsNoRows() throws Exception {
		// The online start comes first, so the offline start, with API_URL on port 1 of localhost,
		// must still show the phrase "Live TV" while its list holds a single entry.
		start("en");
		API.API_URL = "http://localhost:1/api/";
		MainActivity main = open(splash("en", launcher()), MainActivity.class);
		waitFor(() -> ((ViewPager) main.findViewById(R.id.foto)).getAdapter() != null);
		assertEquals("Live TV", ((TextView) main.findViewById(R.id.livetvtext)).getText().toString());
		assertEquals(1, ((ListView) main.findViewById(R.id.homelista)).getCount());
	}

	@Test
	public void notificationLaunchOpensItsArticleOnce() throws Exception {
		Intent launch = new Intent(RuntimeEnvironment.getApplication(), Splash.class)
				.putExtra("notification_id", "107").putExtra("notification_name", "City marathon");
		MainActivity main = start("en", launch);
		Detail detail = open(main, Detail.class);
		waitFor(() -> detail.titulli.getText().toString().equals("City marathon draws ten thousand runners"));
		// The flag must be cleared once the article opens, and returning to Home must start no
		// further activity.
		assertFalse(API.hasNotification);
		main.switchContent(new Home());
		waitFor(() -> texts(main.findViewById(R.id.homelista)).size() > 8);
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
