package com.ixrilio.kurdistantv;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): launches Splash as the launcher would against the news server
 * stand-in, prints what Home shows and saves a screenshot to target/home.png. Not a test.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void run() throws Exception {
		// The language comes from the lang system property and falls back to en when it is not
		// set.
		String lang = System.getProperty("lang", "en");
		MainActivity main = start(lang);
		settle();
		// The title bar is the parent of the menu view, so this prints the texts of the menu's
		// siblings as well.
		System.out.println("== Title bar: " + texts((View) main.menu.getParent()));
		ViewGroup rows = (ViewGroup) main.findViewById(R.id.homelista);
		for (int i = 0; i < rows.getChildCount(); i++)
			System.out.println("== Row: " + texts(rows.getChildAt(i)));
		ViewPager pager = (ViewPager) main.findViewById(R.id.foto);
		// Remembered so the pager can be put back on its first page before the screenshot.
		int shown = pager.getCurrentItem();
		for (int page = 0; page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page, false);
			// Runs the main looper for 100 ms so the page just selected is in place before its
			// text is read.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			System.out.println("== Pager page " + page + (page == shown ? " (shown first)" : "") + ": "
					+ ((TextView) shownPage(pager).findViewById(R.id.textinpager)).getText());
		}
		// Set back without smooth scrolling, and settled again so its pictures can load before the
		// drawing.
		pager.setCurrentItem(shown, false);
		settle();
		View root = main.getWindow().getDecorView();
		// The size is that of the decor view, so the layout must have happened by now;
		// createBitmap rejects a width or height of zero.
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		try (OutputStream out = new FileOutputStream("target/home.png")) {
			// PNG is lossless, so the quality of 100 has no effect here.
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== Screenshot: target/home.png");
	}

	/** Gives the pictures, loaded off the main thread, a second to arrive and show. */
	static void settle() throws InterruptedException {
		// Fifty rounds of 20 ms: the sleep gives the loader threads about one second of real time,
		// and idleFor runs the main looper through the same second so their results get posted and
		// shown.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}
}
