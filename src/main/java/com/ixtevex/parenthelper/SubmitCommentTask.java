/*
 * Posts a new comment in the background and reports the result on the UI thread. The comment is
 * serialized by CommentApi.buildCommentJson and sent by CommentApi.submitComment. A success logs
 * two analytics events and clears the input box. Any result other than a network error reloads the
 * comment list.
 */
package com.ixtevex.parenthelper;

import android.os.AsyncTask;

import com.ixtevex.parenthelper.cache.AppUtils;
import com.ixtevex.parenthelper.network.CommentApi;
import com.ixtevex.parenthelper.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;

final class SubmitCommentTask extends AsyncTask {
	
	final NewsCommentActivity activity;
	
	SubmitCommentTask(NewsCommentActivity activity) {
		this.activity = activity;
		// The user id comes from the first session entry and is read once, at construction on the
		// UI thread. A logged-in session must therefore exist before the task is built.
		this.userId = activity.userSession.getAll().get(0).getUserId();
		this.running = true;
	}
	
	LoadingDialog progressDialog;
	
	boolean hasError = false;
	
	boolean running;

	boolean success;
	
	String userId;

	String commentJson;
	
	@Override
	protected final void onCancelled() {
		super.onCancelled();
		this.running = false;
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		
		this.progressDialog.dismiss();
		
		if (this.hasError) {
			AppUtils.showToast(NewsCommentActivity.instance, R.string.network_connect_failed);
		}
		else {
			// success reflects the server's answer, while hasError covers only an IOException.
			if (this.success) {
				// comment log
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("device_id", AppUtils.getDeviceId(NewsCommentActivity.instance));
				map.put("news_id", activity.newsId);
				map.put("news_title", activity.newsTitle);
				MobclickAgent.onEvent(NewsCommentActivity.instance, "event_news_comment", map);
				// special column comment log
				HashMap<String, String> specialMap = new HashMap<String, String>();
				specialMap.put("device_id", AppUtils.getDeviceId(NewsCommentActivity.instance));
				specialMap.put("news_column", activity.newsColumn);
				MobclickAgent.onEvent(NewsCommentActivity.instance, "event_column_news_comment", specialMap);
				
				AppUtils.showToast(NewsCommentActivity.instance, R.string.comment_success);
				// The input is cleared only on success, so a rejected comment stays editable for
				// another try.
				activity.commentInput.setText("");
			}
			else {
				AppUtils.showToast(NewsCommentActivity.instance, R.string.comment_failed);
			}
			
			// Comments reload after both a successful and a rejected submit, but not after a
			// network error.
			activity.loadComments();
		}
	}

	@Override
	protected final void onPreExecute() {
		this.progressDialog = new LoadingDialog(NewsCommentActivity.instance, R.string.in_submit);
		this.progressDialog.setOnCancelListener(new SubmitCommentCancelListener(this));
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return submitComment();
	}

	private Void submitComment() {
		try {
			while(running) {
				// newsId, newsTitle and commentText are read on the background thread, so they
				// must be set before execute.
				this.commentJson = CommentApi.buildCommentJson(
						this.userId, activity.newsId, activity.newsTitle, activity.commentText);
				this.success = CommentApi.submitComment(this.commentJson);
				running = false;
			}
		} catch (IOException exception) {
			this.hasError = true;
		}
		
		return null;
	}
	
}
