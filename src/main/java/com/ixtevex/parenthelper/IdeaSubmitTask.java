/*
 * Posts the user's feedback text in the background, along with app version, device model and OS
 * version. It then reports success or failure and clears the input on success. The request values
 * are read from activity fields, which must be set before execute.
 */
package com.ixtevex.parenthelper;

import android.os.AsyncTask;

import com.ixtevex.parenthelper.cache.AppUtils;
import com.ixtevex.parenthelper.network.HttpUtil;
import com.ixtevex.parenthelper.view.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

final class IdeaSubmitTask extends AsyncTask {
    final IdeaFeedbackActivity activity;
    boolean failed;
    LoadingDialog progressDialog;
    boolean running;
    boolean succeeded;
    
    IdeaSubmitTask(final IdeaFeedbackActivity ideaFeedbackActivity) {
        super();
        this.failed = false;
        this.succeeded = false;
        this.running = true;
        this.activity = ideaFeedbackActivity;
    }
    
    private Void submitIdea() {
        try {
            while (this.running) {
                // The keys are the server's form field names. The values are copied from the
                // activity at the moment the request is built.
                final Map<String, String> params = new HashMap<String, String>();
                params.put("content", this.activity.ideaText);
                params.put("edition", this.activity.appVersion);
                params.put("shebei", this.activity.deviceModel);
                params.put("system", this.activity.osVersion);
                // Success needs the trimmed response to equal "OK" exactly: " OK\n" counts, but
                // "ok" or any other body does not.
                this.succeeded = "OK".equals(HttpUtil.post(
								"http://www.app-server.example/add_advice.php",
								params, "UTF-8").trim());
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
		return this.submitIdea();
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
		// An IOException and a non-OK reply both fall through to the same submit_failed toast.
		if (!this.failed && this.succeeded) {
			AppUtils.showToast(
					IdeaFeedbackActivity.instance,
					R.string.idea_submit_success);
			this.activity.ideaInput.setText("");
			return;
		}
		AppUtils.showToast(
				IdeaFeedbackActivity.instance, R.string.submit_failed);
	}

	@Override
	protected final void onPreExecute() {
		this.progressDialog = new LoadingDialog(
				IdeaFeedbackActivity.instance, R.string.in_submit);
		this.progressDialog
				.setOnCancelListener(new FeedbackCancelListener(
						this));
	}
}
