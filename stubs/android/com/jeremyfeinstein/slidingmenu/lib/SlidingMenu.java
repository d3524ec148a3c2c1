/*
 * Stand-in for the SlidingMenu library's SlidingMenu, which no package registry serves: a frame
 * holding the content and, over its left part while open, the menu. While sliding is disabled
 * the menu does not open.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	private View menu;
	private boolean slidingEnabled = true;

	public SlidingMenu(Context context) {
		super(context);
	}

	void setContent(View content) {
		addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	void setMenu(View view) {
		menu = view;
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.rightMargin = getResources().getDisplayMetrics().widthPixels / 5;
		menu.setVisibility(View.GONE);
		addView(menu, params);
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	private boolean isMenuShowing() {
		return menu.getVisibility() == View.VISIBLE;
	}

	private void showMenu() {
		if (slidingEnabled)
			menu.setVisibility(View.VISIBLE);
	}

	public void showContent() {
		menu.setVisibility(View.GONE);
	}

	public void toggle() {
		if (isMenuShowing())
			showContent();
		else
			showMenu();
	}
}
