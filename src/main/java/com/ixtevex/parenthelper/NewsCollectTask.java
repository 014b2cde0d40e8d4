/*
 * Adds the current news item to the user's favourites. The background step asks the server to
 * record it. On confirmation, onPostExecute stores a full Collect record locally, logs two
 * analytics events and switches the collect button to its pressed icon. A network error, a server
 * refusal and a local store failure each end in a toast, and only the network error gets its own
 * message.
 */
package com.ixtevex.parenthelper;

import android.os.AsyncTask;

import com.ixtevex.parenthelper.cache.AppUtils;
import com.ixtevex.parenthelper.model.Collect;
import com.ixtevex.parenthelper.network.HttpUtil;
import com.ixtevex.parenthelper.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

final class NewsCollectTask extends AsyncTask {
    final NewsDetailsActivity activity;
    boolean failed;
    LoadingDialog progressDialog;
    boolean running;
    /**
     * First holds the server's answer, then is overwritten with the result of the local add.
     */
    boolean collected;

    NewsCollectTask(final NewsDetailsActivity newsDetailsActivity) {
        super();
        this.failed = false;
        this.collected = false;
        this.running = true;
        this.activity = newsDetailsActivity;
    }
    
    private Void collect() {
        try {
            // Runs once unless the task was cancelled before starting.
            while (this.running) {
                final Map<String, String> params = new HashMap<String, String>();
                params.put("sid", this.activity.userId);
                params.put("nid", this.activity.newsId);
                // Only a trimmed body of exactly "OK" counts: " OK\n" passes, but "ok" does not.
                this.collected = "OK".equals(HttpUtil.post(
                        "http://www.app-server.example/add_favor.php", params, "UTF-8").trim());
                this.running = false;
            }
        }
        catch (IOException ex) {
            this.failed = true;
            ex.printStackTrace();
        }
        return null;
    }

    @Override
	protected final Object doInBackground(final Object... params) {
        return collect();
    }

    @Override
	protected final void onCancelled() {
        super.onCancelled();
        this.running = false;
    }

    @Override
	protected final void onPostExecute(final Object result) {
        this.progressDialog.dismiss();
        // Checked first so that a network error gets the check-network message rather than the
        // generic failure.
        if (this.failed) {
            AppUtils.showToast(NewsDetailsActivity.instance, R.string.collect_failed_check_network);
            return;
        }
        if (this.collected) {
            this.activity.collectNews = new Collect();
            this.activity.collectNews.setNewsId(this.activity.newsId);
            this.activity.collectNews.setNewsTitle(this.activity.newsTitle);
            this.activity.collectNews.setNewsChannel(this.activity.newsChannel);
            this.activity.collectNews.setNewsFrom(this.activity.newsFrom);
            this.activity.collectNews.setNewsImageUrl(this.activity.newsImageUrl);
            // The same timestamp becomes both the activity's collectUniqueId and the record's
            // collect time, so the two match for this record.
            this.activity.collectUniqueId = AppUtils.getCurrentTime();
            this.activity.collectNews.setCollectTime(this.activity.collectUniqueId);
            this.activity.collectNews.setUserId(this.activity.userId);
            // The local add runs only after the server accepted the favourite, so a server refusal
            // never reaches the local store.
            this.collected = this.activity.collectManager.add(this.activity.collectNews);
            if (this.collected) {
                AppUtils.showToast(NewsDetailsActivity.instance, R.string.collect_success);
                // One event is keyed by news id and title and the other by column. Both are tagged
                // with the device id.
                final HashMap<String, String> newsMap = new HashMap<String, String>();
                newsMap.put("device_id", AppUtils.getDeviceId(NewsDetailsActivity.instance));
                newsMap.put("news_id", this.activity.newsId);
                newsMap.put("news_title", this.activity.newsTitle);
                MobclickAgent.onEvent(NewsDetailsActivity.instance, "event_news_collect", newsMap);
                final HashMap<String, String> columnMap = new HashMap<String, String>();
                columnMap.put("device_id", AppUtils.getDeviceId(NewsDetailsActivity.instance));
                columnMap.put("news_column", this.activity.newsChannel);
                MobclickAgent.onEvent(NewsDetailsActivity.instance, "event_column_news_collect", columnMap);
                this.activity.collectButton.setImageResource(R.drawable.ic_collect_pressed);
                return;
            }
        }
        // Reached for a server reply other than OK and for a failed local add.
        AppUtils.showToast(NewsDetailsActivity.instance, R.string.collect_failed);
    }

    @Override
	protected final void onPreExecute() {
        this.progressDialog = new LoadingDialog(NewsDetailsActivity.instance);
        this.progressDialog.setOnCancelListener(new CollectCancelListener(this));
    }
}
