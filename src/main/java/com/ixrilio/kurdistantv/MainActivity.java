package com.ixrilio.kurdistantv;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingFragmentActivity;

/**
 * Main window: a header bar, the side menu (Menuja) and the content, which starts with Home.
 */
public class MainActivity extends SlidingFragmentActivity {

	View menu, login, logo, share;
	TextView titulli;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// The behind view is the sliding menu's frame, and Menuja is placed in it below.
		setBehindContentView(R.layout.menu_frame);
		menu = findViewById(R.id.menu);
		login = findViewById(R.id.login);
		logo = findViewById(R.id.logo);
		share = findViewById(R.id.share);
		titulli = (TextView) findViewById(R.id.titulli);

		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSlidingMenu().toggle();
			}
		});
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login goes through switchContent, so Back returns to the screen shown before it.
				switchContent(new Login());
			}
		});
		// A window recreated after rotation gets its screens back from the saved state.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.menu_frame, new Menuja())
					.replace(R.id.content_frame, new Home()).commit();
	}

	// The screen shown before stays on the back stack, so Back rebuilds it.
	public void switchContent(Fragment fragment) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment).addToBackStack(null)
				.commit();
		// Closing the menu makes the new screen visible when it was picked from the menu.
		getSlidingMenu().showContent();
	}
}
