/*
 * Removes the current news item from the user's favourites. The server delete runs off the UI
 * thread, and the local collect store and collect button are updated afterwards. Flags set in the
 * background are read in onPostExecute. onPreExecute must create the dialog before onPostExecute
 * dismisses it.
 */
package com.ixtevex.parenthelper;

import android.os.AsyncTask;

import com.ixtevex.parenthelper.cache.AppUtils;
import com.ixtevex.parenthelper.model.Collect;
import com.ixtevex.parenthelper.network.FavoriteApi;
import com.ixtevex.parenthelper.view.LoadingDialog;

import java.io.IOException;

final class CancelCollectTask extends AsyncTask {
    final NewsDetailsActivity activity;
    boolean failed;
    LoadingDialog progressDialog;
    boolean running;
    boolean succeeded;
    
    CancelCollectTask(final NewsDetailsActivity newsDetailsActivity) {
        super();
        this.failed = false;
        this.succeeded = false;
        this.running = true;
        this.activity = newsDetailsActivity;
    }
    
    /**
     * The loop body runs at most once; running is false here only if onCancelled fired first. An
     * IOException leaves succeeded false and sets failed.
     */
    private Void removeFavorite() {
        try {
            while (this.running) {
                this.succeeded = FavoriteApi.deleteFavorite(this.activity.userId, this.activity.newsId);
                this.running = false;
            }
        } catch (final IOException ex) {
            this.failed = true;
            ex.printStackTrace();
        }
        return null;
    }

    @Override
	protected final Object doInBackground(final Object... params) {
        return this.removeFavorite();
    }

    @Override
	protected final void onCancelled() {
        super.onCancelled();
        this.running = false;
    }

    @Override
	protected final void onPostExecute(final Object result) {
        this.progressDialog.dismiss();
        // Local removal happens only after the server confirms the delete. The Collect passed to
        // remove carries just the news id.
        if (!this.failed && this.succeeded) {
            this.activity.collectNews = new Collect();
            this.activity.collectNews.setNewsId(this.activity.newsId);
            this.succeeded = this.activity.collectManager.remove(this.activity.collectNews);
            if (this.succeeded) {
                AppUtils.showToast(NewsDetailsActivity.instance, R.string.cancel_collect);
                this.activity.collectButton.setImageResource(R.drawable.ic_collect_normal);
                return;
            }
        }
        // A network error, a server refusal and a failed local removal all reach this same
        // message.
        AppUtils.showToast(NewsDetailsActivity.instance, R.string.cancel_collect_failed);
    }

    @Override
	protected final void onPreExecute() {
        this.progressDialog = new LoadingDialog(NewsDetailsActivity.instance);
        this.progressDialog.setOnCancelListener(new CancelCollectCancelListener(this));
    }
}
