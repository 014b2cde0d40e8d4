/*
 * Removes a collected news item in two stages. The server deletion runs in the background. On
 * success, the local favoriteStore entry is dropped and the collection list is reloaded.
 */
package com.ixtevex.parenthelper;

import android.os.AsyncTask;

import com.ixtevex.parenthelper.cache.AppUtils;
import com.ixtevex.parenthelper.network.FavoriteApi;
import com.ixtevex.parenthelper.view.LoadingDialog;

import java.io.IOException;

final class DeleteInfoTask extends AsyncTask {
	
	final MyInfoActivity activity;
	
	DeleteInfoTask(MyInfoActivity activity) {
		this.activity = activity;
	}

	LoadingDialog progressDialog;
	
	boolean hasError = false;
	
	boolean deleted = false;
	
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
		
		// favoriteStore.remove runs only after the server call succeeded without error. A false
		// result from remove also shows the failure toast.
		if (hasError || !deleted || !activity.favoriteStore.remove(activity.selectedItem)) {
			AppUtils.showToast(MyInfoActivity.instance, R.string.delete_failed);
		}
		else {
			AppUtils.showToast(MyInfoActivity.instance, R.string.delete_success);
			activity.loadCollections();
		}
	}

	@Override
	protected final void onPreExecute() {
		this.progressDialog = new LoadingDialog(MyInfoActivity.instance, R.string.in_loading);
		this.progressDialog.setOnCancelListener(new DeleteInfoCancelListener(this));
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return deleteInfo();
	}
	
	private Void deleteInfo() {
		try {
			while(running) {
				// selectedNewsId must already be set when the task runs, as
				// MyInfoItemClickListener does before starting deletion.
				deleted = FavoriteApi.deleteFavorite(activity.currentUserId, activity.selectedNewsId);
				running = false;
			}
		} catch (IOException exception) {
			hasError = true;
			exception.printStackTrace();
		}
		
		return null;
	}

}
