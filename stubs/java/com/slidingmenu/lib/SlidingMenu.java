// Stand-in for the SlidingMenu library's SlidingMenu: a frame holding the content and the menu (behind) view; it shows one of them.
package com.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private View content;
	private View menu;
	private boolean showing;
	private int touchModeAbove = TOUCHMODE_MARGIN;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setContent(View v, ViewGroup.LayoutParams params) {
		if (content != null) {
			removeView(content);
		}
		content = v;
		addView(v, 0, params);
		update();
	}

	public void setMenu(View v) {
		if (menu != null) {
			removeView(menu);
		}
		menu = v;
		addView(v, v.getLayoutParams() != null ? v.getLayoutParams()
				: new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		update();
	}

	/**
	 * Stored but unused here; the library uses it to decide where a drag opens the menu.
	 */
	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void showContent() {
		showing = false;
		update();
	}

	public void showMenu() {
		showing = true;
		update();
	}

	public void toggle() {
		if (showing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public boolean isMenuShowing() {
		return showing;
	}

	/**
	 * Swaps visibility; the library slides the content aside instead.
	 */
	private void update() {
		if (menu != null) {
			menu.setVisibility(showing ? VISIBLE : GONE);
		}
		if (content != null) {
			content.setVisibility(showing && menu != null ? INVISIBLE : VISIBLE);
		}
	}
}
