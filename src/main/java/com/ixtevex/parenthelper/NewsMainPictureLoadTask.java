/*
 * Performs the main screen's first load. In the background it fetches the picture headline list
 * and the first page of news for the subscribed channels, using one shared request body. On the UI
 * thread it fills the header image and title, then builds the list adapter and reveals the list.
 * The progress dialog is created in the constructor, so the task must be constructed on the UI
 * thread. The adapter created here is the one that later load-more calls notify.
 */
package com.ixtevex.parenthelper;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;

import com.ixtevex.parenthelper.adapter.NewsListAdapter;
import com.ixtevex.parenthelper.cache.AppUtils;
import com.ixtevex.parenthelper.cache.ImageLoader;
import com.ixtevex.parenthelper.model.News;
import com.ixtevex.parenthelper.network.HttpUtil;
import com.ixtevex.parenthelper.network.NewsApi;
import com.ixtevex.parenthelper.view.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;

public final class NewsMainPictureLoadTask extends AsyncTask {
    final NewsMainActivity activity;
    boolean failed;
    LoadingDialog progressDialog;
    /**
     * Volatile because onCancelled clears it on the UI thread while the worker thread reads it.
     */
    volatile boolean running;

    public NewsMainPictureLoadTask(final NewsMainActivity newsMainActivity) {
        super();
        this.running = true;
        this.failed = false;
        this.activity = newsMainActivity;
        this.progressDialog = new LoadingDialog(NewsMainActivity.instance, R.string.in_loading);
        this.progressDialog.setOnCancelListener(new NewsMainPictureCancelListener(this));
    }

    private Void loadPictures() {
        try {
            while (this.running) {
                final String[] tags = this.activity.getSubscribedChannelNames();
                // Both requests use this body, so the pictures and the list share one offset, page
                // size and tag set.
                final String requestJson = NewsApi.buildTagsRequest(
						this.activity.pageOffset, this.activity.pageSize, tags);
                final HashMap<String, String> params = new HashMap<String, String>();
                params.put("json", requestJson);
                final String response = HttpUtil.post(
						"http://www.app-server.example/newsimg.php", params, "UTF-8");
                // The picture list is stored before the news list is requested. If the second
                // request throws, pictureNewsItems may already be set while failed is true.
                this.activity.pictureNewsItems = NewsApi.parseSimpleNewsList(response);
                this.activity.newsItems = NewsApi.parseNewsList(NewsApi
						.postJson(requestJson));
                this.running = false;
            }
        } catch (final IOException ex) {
            this.failed = true;
        }
        return null;
    }

	@Override
	protected final Object doInBackground(final Object... params) {
		return this.loadPictures();
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
		this.running = false;
	}

	@Override
	protected final void onPostExecute(final Object result) {
		super.onPostExecute(result);
		if (this.failed) {
			this.progressDialog.dismiss();
			AppUtils.showToast(NewsMainActivity.instance,
					R.string.network_connect_failed);
			this.activity.showReloadBar();
		} else {
			if (this.activity.pictureNewsItems != null && this.activity.pictureNewsItems.size() > 0) {
				final int size = this.activity.pictureNewsItems.size();
				for (int i = 0; i < size; ++i) {
					final News news = this.activity.pictureNewsItems.get(0);
					final String newsImageUrl = news.getNewsImageUrl();
					final ImageLoader imageLoader = new ImageLoader(
							NewsMainActivity.instance);
					// Uses the cached bitmap when one exists. Otherwise it shows a placeholder and
					// lets the loader fill the view through the callback.
					final Bitmap bitmap = imageLoader.getBitmap(newsImageUrl);
					if (bitmap == null) {
						this.activity.headerImage
								.setImageResource(R.drawable.ic_news_header_no_pic);
						imageLoader.display(newsImageUrl, this.activity.headerImage,
								new NewsMainImageCallback(this));
					} else {
						this.activity.headerImage.setImageBitmap(bitmap);
					}
					final String newsTitle = news.getNewsTitle();
					// A missing title shows the no-title text and skips the read-state colouring.
					if (newsTitle == null) {
						this.activity.headerTitle.setText(R.string.no_title);
					} else {
						this.activity.headerTitle.setText(newsTitle);
						// Already-read news is shown in grey.
						if (this.activity.articleStore.exists(news)) {
							this.activity.headerTitle.setTextColor(0xFF666666);
						} else {
							this.activity.headerTitle.setTextColor(Color.BLACK);
						}
					}
				}
			} else {
				// With no pictures, the screen still opens as long as the news list loaded. Only
				// when both are missing does it stop at the reload bar.
				AppUtils.showToast(
						NewsMainActivity.instance,
						R.string.news_picture_load_failed);
				this.activity.headerImage.setImageResource(R.drawable.ic_news_no_pic);
				this.activity.headerTitle.setText(R.string.no_picture);
				if (this.activity.newsItems == null) {
					this.progressDialog.dismiss();
					AppUtils.showToast(
							NewsMainActivity.instance, R.string.news_load_failed);
					this.activity.showReloadBar();
					return;
				}
			}
			// Reached when pictures exist or the news list loaded. The adapter is rebuilt on each
			// run and replaces any earlier one.
			this.activity.headerView.setVisibility(View.VISIBLE);
			this.activity.newsListView.setVisibility(View.VISIBLE);
			this.activity.loadingView.setVisibility(View.GONE);
			this.progressDialog.dismiss();
			this.activity.newsAdapter = new NewsListAdapter(NewsMainActivity.instance,
					this.activity.newsItems, this.activity.newsListView);
			this.activity.newsListView.setAdapter(this.activity.newsAdapter);
			this.activity.lookMoreButton.setVisibility(View.VISIBLE);
		}
	}
}
