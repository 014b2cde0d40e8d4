/*
 * Dialog click listener that opens LoginActivity and then finishes NewsCommentActivity. Returning
 * from login therefore skips the comment screen.
 */
package com.ixtevex.parenthelper;

import android.content.DialogInterface;
import android.content.Intent;

final class LoginFinishClickListener implements DialogInterface.OnClickListener {

	final NewsCommentActivity activity;
	
	LoginFinishClickListener(NewsCommentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(NewsCommentActivity.instance, LoginActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}

}
