/*
 * Forwards a positive-button click to the builder's listener with the dialog and BUTTON_POSITIVE,
 * reading that listener at click time, then dismisses the dialog once the listener returns.
 */
package com.ixtevex.parenthelper.view;

import android.content.DialogInterface;
import android.view.View;

final class PositiveClickListener implements View.OnClickListener {
	private final DialogUtils dialog;
	final DialogBuilder builder;
	
	PositiveClickListener(DialogBuilder builder, DialogUtils dialog) {
		super();
		this.builder = builder;
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		this.builder.positiveListener.onClick(this.dialog,
				DialogInterface.BUTTON_POSITIVE);
		this.dialog.dismiss();
	}
}
