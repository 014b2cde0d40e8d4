/*
 * Keeps the guide screen's four page indicator images in step with the ViewPager. When a page is
 * selected, that page's indicator gets the selected drawable, its neighbours get the normal one,
 * and the activity's pageIndex is updated. Only selection matters here; the scroll callbacks do
 * nothing.
 */
package com.ixtevex.parenthelper;

import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;

final class GuidePageChangeListener implements ViewPager.OnPageChangeListener
{
	final GuideActivity activity;
	Drawable selectedDrawable, normalDrawable;
	
	GuidePageChangeListener(GuideActivity activity)
	{
		this.activity = activity;
		// Both drawables are loaded once, when the listener is built, and the same two objects are
		// shared by every indicator on every page change.
		selectedDrawable = activity.getResources().getDrawable(R.drawable.ic_guide_page_selected);
		normalDrawable = activity.getResources().getDrawable(R.drawable.ic_guide_page_normal);
	}

	@Override
	public final void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public final void onPageSelected(int position)
	{
		// Each case repaints the new page's indicator and only its direct neighbours. A position
		// outside 0 to 3 changes no image, but it is still stored in pageIndex below.
		switch (position)
		{
		case 0:
			activity.showIndicators();
			activity.page1Image.setImageDrawable(selectedDrawable);
			activity.page2Image.setImageDrawable(normalDrawable);
			break;

		// Unlike the other three cases, page 1 does not call showIndicators.
		case 1:
			activity.page1Image.setImageDrawable(normalDrawable);
			activity.page2Image.setImageDrawable(selectedDrawable);
			activity.page3Image.setImageDrawable(normalDrawable);
			break;

		case 2:
			activity.showIndicators();
			activity.page2Image.setImageDrawable(normalDrawable);
			activity.page3Image.setImageDrawable(selectedDrawable);
			activity.page4Image.setImageDrawable(normalDrawable);
			break;

		case 3:
			activity.showIndicators();
			activity.page3Image.setImageDrawable(normalDrawable);
			activity.page4Image.setImageDrawable(selectedDrawable);
			break;
		}
		// Stored after the switch for every position, so the activity can read which page is
		// current.
		activity.pageIndex = position;
	}
}
