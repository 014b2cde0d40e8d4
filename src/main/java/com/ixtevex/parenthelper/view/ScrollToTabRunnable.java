/*
 * Scrolls the sliding menu right by the left tab's width so the body page is in view; the width is
 * read when this runs, after the posted delay.
 */
package com.ixtevex.parenthelper.view;

import com.ixtevex.parenthelper.R;

final class ScrollToTabRunnable implements Runnable {
	final SlidingMenuView menu;

	ScrollToTabRunnable(SlidingMenuView slidingMenuView) {
		super();
		this.menu = slidingMenuView;
	}

	public final void run() {
		this.menu.scrollTo(this.menu.findViewById(R.id.left_sliding_tab).getWidth(), 0);
	}
}
