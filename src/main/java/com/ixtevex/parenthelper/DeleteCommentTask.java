/*
 * Deletes a comment off the UI thread. onPreExecute builds the loading dialog with a cancel
 * listener, and doInBackground posts the selected id to the server. onPostExecute then reports the
 * outcome and reloads the activity's comments. The flags are set on the background thread and read
 * later on the UI thread.
 */
package com.ixtevex.parenthelper;

import android.os.AsyncTask;

import com.ixtevex.parenthelper.cache.AppUtils;
import com.ixtevex.parenthelper.network.HttpUtil;
import com.ixtevex.parenthelper.view.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Deletes the comment whose id is in activity.selectedCommentId, and reloads the comment list on
 * success.
 */
final class DeleteCommentTask extends AsyncTask {
	
	final MyInfoActivity activity;
	
	DeleteCommentTask(MyInfoActivity activity) {
		this.activity = activity;
	}

	LoadingDialog progressDialog;
	
	boolean hasError = false;
	
	boolean deleted = false;
	
	boolean running = true;

	@Override
	protected final void onCancelled() {
		super.onCancelled();
		// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so no result toast
		// follows the cancel toast.
		this.running = false;
	}

	@Override
	protected final void onPostExecute(Object result) {
		this.progressDialog.dismiss();
		
		// A network error and a blank server reply both show the same failure toast. The comment
		// list is reloaded only on success.
		if (hasError || !deleted) {
			AppUtils.showToast(MyInfoActivity.instance, R.string.delete_failed);
		}
		else {
			AppUtils.showToast(MyInfoActivity.instance, R.string.delete_success);
			activity.loadComments();
		}
	}

	@Override
	protected final void onPreExecute() {
		this.progressDialog = new LoadingDialog(MyInfoActivity.instance, R.string.in_loading);
		this.progressDialog.setOnCancelListener(new DeleteCommentCancelListener(this));
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return deleteComment();
	}
	
	private Void deleteComment() {
		try {
			while(running) {
				// Read on the background thread, so selectedCommentId must be set before the task
				// starts.
				String commentId = activity.selectedCommentId;
				
				Map<String, String> params = new HashMap<String, String>();
				params.put("cid", commentId);
				
				// delete comment via cid
				String result = HttpUtil.post("http://www.newsapp.example/Delcomment.php", params, "UTF-8").trim();
				// Any non-blank reply counts as deleted. A reply that is empty after trim leaves
				// deleted false.
				deleted = !"".equals(result);

				// Clearing running ends the loop, so at most one request is sent.
				running = false;
			}
		} catch (IOException exception) {
			// The exception is recorded rather than rethrown, so onPostExecute can report it on
			// the UI thread.
			hasError = true;
		}
		
		return null;
	}

}
