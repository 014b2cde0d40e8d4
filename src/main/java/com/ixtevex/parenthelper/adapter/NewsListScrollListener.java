/*
 * Controls the adapter's imageLoader according to the list's scroll state.
 */
package com.ixtevex.parenthelper.adapter;

import android.widget.AbsListView;

/*
 * Pauses image loading while the list scrolls and resumes it when idle.
 */
final class NewsListScrollListener implements AbsListView.OnScrollListener {
	
	final NewsListAdapter adapter;
	
	NewsListScrollListener(NewsListAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		switch(scrollState){
			case SCROLL_STATE_IDLE:
				adapter.imageLoader.resume();
				break;
			// Both fling and touch scrolling pause loading. Only returning to idle resumes it.
			case SCROLL_STATE_FLING:
				adapter.imageLoader.pause();
				break;
			case SCROLL_STATE_TOUCH_SCROLL:
				adapter.imageLoader.pause();
				break;
		}
	}

}
