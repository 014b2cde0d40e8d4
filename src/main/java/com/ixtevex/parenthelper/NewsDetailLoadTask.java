/*
 * Loads a news article's HTML body and an optional share thumbnail in the background. It then
 * prefixes a styled title and source header, renders the result in the web view and sets up
 * sharing. The body and thumbnail are written straight into activity fields, which onPostExecute
 * then reads. On failure the reload bar is shown instead.
 */
package com.ixtevex.parenthelper;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.ixtevex.parenthelper.cache.AppUtils;
import com.ixtevex.parenthelper.cache.ImageLoader;
import com.ixtevex.parenthelper.network.HttpUtil;
import com.ixtevex.parenthelper.view.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

final class NewsDetailLoadTask extends AsyncTask {
    final NewsDetailsActivity activity;
    boolean failed;
    LoadingDialog progressDialog;
    boolean running;
    
    NewsDetailLoadTask(final NewsDetailsActivity newsDetailsActivity) {
        super();
        this.failed = false;
        this.running = true;
        this.activity = newsDetailsActivity;
    }
    
    private Void loadDetail() {
        try {
            while (this.running) {
                final Map<String, String> params = new HashMap<String, String>();
                params.put("cid", this.activity.newsId);
                // The raw server body replaces newsContent here. It is wrapped with the header
                // only after a successful load.
                this.activity.newsContent = HttpUtil.post("http://www.app-server.example/newsdetail.php",
						params, "UTF-8");
                // The download is skipped for a null or empty image URL, and onPostExecute then
                // falls back to the app logo.
                if (this.activity.newsImageUrl != null
						&& !"".equals(this.activity.newsImageUrl)) {
					this.activity.shareThumbnail = ImageLoader.downloadBitmap(this.activity.newsImageUrl);
                }
                this.running = false;
            }
        }
        catch (IOException ex) {
            this.failed = true;
        }
        return null;
    }

    @Override
	protected final Object doInBackground(final Object... params) {
        return this.loadDetail();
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
            AppUtils.showToast(NewsDetailsActivity.instance, R.string.network_connect_failed);
            NewsDetailsActivity.showReloadBar(this.activity);
            return;
        }
        // Title, source and time are HTML-escaped, so a title such as A&B becomes A&amp;B and
        // cannot add markup. The server body itself is inserted unchanged.
        this.activity.newsContent = "<div style='color:#333333;align:left;font-family:arial;font-size:24px;font-weight:bold;margin-left:30px;margin-top:10px;'>" + escapeText(this.activity.newsTitle) + "</div>" + "<div style='color:#999999;align:left;font-family:arial;font-size:14px;margin-left:30px;margin-top:5px'>来源：" + escapeText(this.activity.newsFrom) + "&nbsp;&nbsp;" + escapeText(this.activity.createTime) + "</div>" + this.activity.newsContent;
        // With a null base URL the page is loaded as about:blank.
        this.activity.webView.loadDataWithBaseURL(null, this.activity.newsContent, "text/html", "UTF-8", null);
        this.activity.loadingView.setVisibility(View.GONE);
        this.activity.contentLayout.setVisibility(View.VISIBLE);
        this.progressDialog.dismiss();
        // Makes sure initShare always gets a bitmap, even when no thumbnail was downloaded.
        if (this.activity.shareThumbnail == null) {
            this.activity.shareThumbnail = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.ic_logo);
        }
        NewsDetailsActivity.initShare(this.activity);
    }

    private static String escapeText(final Object value) {
        // String.valueOf turns a null field into the text "null" rather than throwing.
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    @Override
	protected final void onPreExecute() {
        this.progressDialog = new LoadingDialog(NewsDetailsActivity.instance, R.string.in_loading);
        this.progressDialog.setOnCancelListener(new NewsDetailLoadCancelListener(this));
    }
}
