/*
 * Fetches the comments for activity.newsId in the background. On the UI thread it then dismisses
 * the dialog and either shows a network error or attaches a fresh NewsCommentAdapter to the
 * comment list.
 */
package com.ixtevex.parenthelper;

import android.os.AsyncTask;

import com.ixtevex.parenthelper.cache.AppUtils;
import com.ixtevex.parenthelper.network.CommentApi;
import com.ixtevex.parenthelper.view.LoadingDialog;

import java.io.IOException;

final class LoadCommentsTask extends AsyncTask {
	
	final NewsCommentActivity activity;
	
	LoadCommentsTask(NewsCommentActivity activity) {
		this.activity = activity;
	}
	
	LoadingDialog progressDialog;
	
	boolean hasError = false;
	
	boolean running = true;
	
	@Override
	protected final void onCancelled() {
		super.onCancelled();
		this.running = false;
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		
		this.progressDialog.dismiss();
		
		// After an IOException the old adapter stays in place, so the list keeps whatever it
		// showed before.
		if (hasError) {
			AppUtils.showToast(NewsCommentActivity.instance, R.string.network_connect_failed);
		}
		else {
			NewsCommentAdapter adapter = new NewsCommentAdapter(activity);
			activity.commentList.setAdapter(adapter);
		}
	}

	@Override
	protected final void onPreExecute() {
		this.progressDialog = new LoadingDialog(NewsCommentActivity.instance, R.string.in_loading);
		this.progressDialog.setOnCancelListener(new LoadCommentsCancelListener(this));
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return loadComments();
	}
	
	private Void loadComments() {
		try {
			while(running) {
				// The result is written directly into activity.comments from the background
				// thread. The adapter is created only afterwards, in onPostExecute.
				activity.comments = CommentApi.fetchComments(activity.newsId);
				running = false;
			}
		} catch (IOException exception) {
			hasError = true;
			exception.printStackTrace();
		}
		
		return null;
	}
	
}
