/*
 * Recycler listener installed on the list by NewsListAdapter. onMovedToScrapHeap is empty, so
 * scrapped rows get no cleanup.
 */
package com.ixtevex.parenthelper.adapter;

import android.view.View;
import android.widget.AbsListView;

final class NewsRecycleListener implements AbsListView.RecyclerListener {
	
	final NewsListAdapter adapter;
	
	NewsRecycleListener(NewsListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onMovedToScrapHeap(View view) {
	}

}
