/*
 * A progress dialog with a custom layout that shows itself from its constructor. It can be
 * cancelled with back but not by touching outside it, and it does not dim what lies behind it.
 */
package com.ixtevex.parenthelper.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixtevex.parenthelper.R;

public final class LoadingDialog extends ProgressDialog {
	int messageResId = -1;
	private String message;
	public LoadingDialog(Context context) {
		super(context);
		this.message = null;
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(false);
		this.show();
	}

	public LoadingDialog(Context context, int resId) {
		super(context);
		// Set before show, because show runs onCreate on first display, and onCreate reads this id
		// before the constructor returns.
		this.messageResId = resId;
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(false);
		this.show();
	}

	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vw_dialog_progress);
		TextView textView = (TextView) findViewById(R.id.tv_dialog_message);
		if (this.message != null) {
			textView.setText(this.message);
		} else if (this.messageResId != -1) {
			// -1 means no resource was given, and the layout's own text stays.
			textView.setText(this.messageResId);
		}
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// A dim amount of zero leaves the window behind the dialog undimmed.
		layoutParams.dimAmount = 0.0F;
		window.setAttributes(layoutParams);
	}
}
