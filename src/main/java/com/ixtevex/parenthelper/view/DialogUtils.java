/*
 * A dialog without a system title bar, plus a helper that makes a built dialog as wide as the
 * screen.
 */
package com.ixtevex.parenthelper.view;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

/**
 * The dialog that DialogBuilder fills; it has no window title, since the builder's layout draws
 * its own.
 */
public final class DialogUtils extends Dialog {

	public DialogUtils(Context context) {
		super(context);
		// Must happen before any content is set, since window features cannot be requested after
		// that.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * Readies a built dialog's window before show(): the content spans the screen's width.
	 */
	public static void setupDialog(Dialog dialog) {
		// The width fills the screen and the height fits the content. The window exists once the
		// dialog is constructed, so this can run before show.
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
