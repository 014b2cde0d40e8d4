/*
 * Fetches the next page of news for the subscribed channels when the look-more button is pressed
 * and appends it to the shown list. The button is disabled while the request runs and re-enabled
 * on every outcome. The task relies on newsItems and newsAdapter having been set up by the initial
 * picture load.
 */
package com.ixtevex.parenthelper;

import android.os.AsyncTask;

import com.ixtevex.parenthelper.cache.AppUtils;
import com.ixtevex.parenthelper.model.News;
import com.ixtevex.parenthelper.network.NewsApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class NewsMainLoadMoreTask extends AsyncTask {
    final NewsMainActivity activity;
    boolean failed;
    String json;
    List<News> items;
    
    NewsMainLoadMoreTask(final NewsMainActivity newsMainActivity) {
        super();
        this.failed = false;
        this.json = null;
        this.items = new ArrayList<News>();
        this.activity = newsMainActivity;
    }

    private Void loadMore() {
        try {
            final String[] tags = this.activity.getSubscribedChannelNames();
            // Offset and page size are read when the request runs, so the page requested is
            // whatever pageOffset holds at that moment.
            this.json = NewsApi.postJson(NewsApi.buildTagsRequest(this.activity.pageOffset, this.activity.pageSize,
                    tags));
            this.items = NewsApi.parseNewsList(this.json);
        }
        catch (IOException ex) {
            this.failed = true;
        }
        return null;
    }

    @Override
	protected final Object doInBackground(final Object... params) {
        return this.loadMore();
    }

    @Override
	protected final void onPostExecute(final Object result) {
        super.onPostExecute(result);
        if (this.failed || this.items == null) {
            // The next click adds pageSize again, so it asks for the failed page once more.
            this.activity.pageOffset -= this.activity.pageSize;
        }
        if (this.failed) {
            AppUtils.showToast(NewsMainActivity.instance, R.string.network_connect_failed);
            this.activity.lookMoreButton.setText(R.string.look_more);
            this.activity.lookMoreButton.setClickable(true);
            return;
        }
        if (this.items == null) {
            AppUtils.showToast(NewsMainActivity.instance, R.string.news_load_failed);
            this.activity.lookMoreButton.setText(R.string.look_more);
            this.activity.lookMoreButton.setClickable(true);
            return;
        }
        // If the list was never created, the fetched items are dropped, but the adapter is still
        // notified.
        if (this.activity.newsItems != null) {
            final Iterator<News> iterator = this.items.iterator();
            while (iterator.hasNext()) {
                this.activity.newsItems.add(iterator.next());
            }
        }
        this.activity.newsAdapter.notifyDataSetChanged();
        this.activity.lookMoreButton.setText(R.string.look_more);
        this.activity.lookMoreButton.setClickable(true);
    }

    @Override
	protected final void onPreExecute() {
        this.activity.lookMoreButton.setText(R.string.in_loading);
        this.activity.lookMoreButton.setClickable(false);
    }
}
