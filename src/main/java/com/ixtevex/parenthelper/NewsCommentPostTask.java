/*
 * Posts a comment on the current news item in the background. When the server accepts it, the task
 * clears the input, records two analytics events and opens the comment screen for that item. The
 * commenter id is fixed when the task is constructed. The text, news id and title are read from
 * the activity when the request runs.
 */
package com.ixtevex.parenthelper;

import android.content.Intent;
import android.os.AsyncTask;

import com.ixtevex.parenthelper.cache.AppUtils;
import com.ixtevex.parenthelper.network.CommentApi;
import com.ixtevex.parenthelper.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;

final class NewsCommentPostTask extends AsyncTask {
    final NewsDetailsActivity activity;
    String json;
    boolean succeeded;
    boolean failed;
    LoadingDialog progressDialog;
    boolean running;
    String userId;
    
    NewsCommentPostTask(final NewsDetailsActivity newsDetailsActivity) {
        super();
        this.failed = false;
        this.running = true;
        this.activity = newsDetailsActivity;
        // Needs at least one stored user and takes the first one's id; an empty store makes
        // construction throw.
        this.userId = newsDetailsActivity.userManager.getAll().get(0).getUserId();
    }
    
    private Void postComment() {
        try {
            while (this.running) {
                // The JSON body is kept in a field as well as being sent.
                this.json = CommentApi.buildCommentJson(this.userId, this.activity.newsId, this.activity.newsTitle, this.activity.commentText);
                this.succeeded = CommentApi.submitComment(this.json);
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
        return this.postComment();
    }

    @Override
	protected final void onCancelled() {
        super.onCancelled();
        this.running = false;
    }

    @Override
	protected final void onPostExecute(final Object result) {
        super.onPostExecute(result);
        this.progressDialog.dismiss();
        // succeeded starts as the boolean default false, so a thrown request is reported as a
        // failure.
        if (this.failed || !this.succeeded) {
            AppUtils.showToast(NewsDetailsActivity.instance, R.string.comment_failed);
            return;
        }
        AppUtils.showToast(NewsDetailsActivity.instance, R.string.comment_success);
        // The input is cleared only after the server accepted the comment, so a failed post keeps
        // the user's text.
        this.activity.commentInput.setText("");
        final HashMap<String, String> newsMap = new HashMap<String, String>();
        newsMap.put("device_id", AppUtils.getDeviceId(NewsDetailsActivity.instance));
        newsMap.put("news_id", this.activity.newsId);
        newsMap.put("news_title", this.activity.newsTitle);
        MobclickAgent.onEvent(NewsDetailsActivity.instance, "event_news_comment", newsMap);
        final HashMap<String, String> columnMap = new HashMap<String, String>();
        columnMap.put("device_id", AppUtils.getDeviceId(NewsDetailsActivity.instance));
        columnMap.put("news_column", this.activity.newsChannel);
        MobclickAgent.onEvent(NewsDetailsActivity.instance, "event_column_news_comment", columnMap);
        // The extras carry the item's id, title and column to the comment screen.
        final Intent intent = new Intent(NewsDetailsActivity.instance, NewsCommentActivity.class);
        intent.putExtra("news_id", this.activity.newsId);
        intent.putExtra("news_title", this.activity.newsTitle);
        intent.putExtra("news_column", this.activity.newsChannel);
        this.activity.startActivity(intent);
    }

    @Override
	protected final void onPreExecute() {
        this.progressDialog = new LoadingDialog(NewsDetailsActivity.instance);
        this.progressDialog.setOnCancelListener(new NewsCommentCancelListener(this));
    }
}
