/*
 * Dialog click listener tied to a NewsCommentActivity. Its onClick is empty, so a click triggers
 * no action of its own.
 */
package com.ixtevex.parenthelper;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

	final NewsCommentActivity activity;
	
	DismissClickListener(NewsCommentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
	}

}
