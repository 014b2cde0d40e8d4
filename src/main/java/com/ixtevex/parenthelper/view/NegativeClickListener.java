/*
 * Forwards a negative-button click to the builder's listener with the dialog and BUTTON_NEGATIVE,
 * reading that listener at click time, then dismisses the dialog once the listener returns.
 */
package com.ixtevex.parenthelper.view;

import android.content.DialogInterface;
import android.view.View;

final class NegativeClickListener implements View.OnClickListener {
	final DialogBuilder builder;
	private final DialogUtils dialog;

	NegativeClickListener(DialogBuilder builder, DialogUtils dialog) {
		super();
		this.builder = builder;
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		this.builder.negativeListener.onClick(this.dialog,
				DialogInterface.BUTTON_NEGATIVE);
		this.dialog.dismiss();
	}
}
