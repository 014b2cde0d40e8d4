/*
 * Serves a fixed list of prebuilt views to a ViewPager. A page's view is added to the pager when
 * instantiated and removed when destroyed.
 */
package com.ixtevex.parenthelper.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public final class PagerViewsAdapter extends PagerAdapter {
	
	private List<View> views;
	
	public PagerViewsAdapter(List<View> views) {
		this.views = views;
	}
	
	/**
	 * The container is cast to ViewPager, so any other parent type fails here.
	 */
	@Override
    public final void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public final int getCount() {
        return views.size();
    }

    @Override
    public final Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position));
        // The page's own view serves as its key object, which isViewFromObject compares by
        // identity.
        return views.get(position);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
