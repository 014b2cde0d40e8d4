/*
 * Dialog click listener that opens LoginActivity from the comment screen. Unlike
 * LoginFinishClickListener, it leaves NewsCommentActivity running.
 */
package com.ixtevex.parenthelper;

import android.content.DialogInterface;
import android.content.Intent;

final class GoLoginClickListener implements DialogInterface.OnClickListener {

	final NewsCommentActivity activity;
	
	GoLoginClickListener(NewsCommentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// go to Login page
		Intent intent = new Intent(NewsCommentActivity.instance, LoginActivity.class);
		activity.startActivity(intent);
	}

}
