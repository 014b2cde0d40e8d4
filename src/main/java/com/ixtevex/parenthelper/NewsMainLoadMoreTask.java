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
            final String[] tags = NewsMainActivity.getTags(this.activity);
            this.json = NewsApi.postJson(NewsApi.buildTagsRequest(this.activity.requestOffset, this.activity.requestCount,
                    tags));
            this.items = NewsApi.parseNewsList(this.json);
        }
        catch (IOException ex) {
            this.failed = true;
        }
        return null;
    }

    @Override
	protected final Object doInBackground(final Object... array) {
        return this.loadMore();
    }

    @Override
	protected final void onPostExecute(final Object o) {
        super.onPostExecute((Void)o);
        if (this.failed) {
            AppUtils.showToast(NewsMainActivity.instance, R.string.network_connect_failed);
            this.activity.loadMoreButton.setText(R.string.look_more);
            this.activity.loadMoreButton.setClickable(true);
            return;
        }
        if (this.items == null) {
            AppUtils.showToast(NewsMainActivity.instance, R.string.news_load_failed);
            this.activity.loadMoreButton.setText(R.string.look_more);
            this.activity.loadMoreButton.setClickable(true);
            return;
        }
        if (this.activity.newsList != null) {
            final Iterator<News> iterator = this.items.iterator();
            while (iterator.hasNext()) {
                this.activity.newsList.add(iterator.next());
            }
        }
        this.activity.newsAdapter.notifyDataSetChanged();
        this.activity.loadMoreButton.setText(R.string.look_more);
        this.activity.loadMoreButton.setClickable(true);
    }

    @Override
	protected final void onPreExecute() {
        this.activity.loadMoreButton.setText(R.string.in_loading);
        this.activity.loadMoreButton.setClickable(false);
    }
}
