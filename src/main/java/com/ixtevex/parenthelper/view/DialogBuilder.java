/*
 * Collects a title, a message and button settings, each read from a string resource when it is
 * set. create then inflates a prompt layout into a new DialogUtils and wires the buttons through
 * PositiveClickListener and NegativeClickListener. The setters return the builder for chaining,
 * and nothing is built until create is called.
 */
package com.ixtevex.parenthelper.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtevex.parenthelper.R;

public final class DialogBuilder {
	private Context context;
	private String title;
	/**
	 * Package-private so the click listener can read it when a click happens; setting a new
	 * listener after create changes which one runs.
	 */
	DialogInterface.OnClickListener positiveListener;
	private String positiveText;
	DialogInterface.OnClickListener negativeListener;
	private String negativeText;
	private String messageText;
	private View customView;

	public DialogBuilder(Context context) {
		this.context = context;
	}

	public final DialogUtils create() {
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		DialogUtils dialog = new DialogUtils(this.context);
		View view = inflater.inflate(R.layout.vw_dialog_prompt, null);
		TextView titleTV = (TextView) view.findViewById(R.id.tv_dialog_title);
		TextView messageTV = (TextView) view
				.findViewById(R.id.tv_dialog_message);
		LinearLayout contentLayout = (LinearLayout) view
				.findViewById(R.id.layout_dialog_message);
		Button positiveButton = (Button) view
				.findViewById(R.id.btn_dialog_positive);
		Button negativeButton = (Button) view
				.findViewById(R.id.btn_dialog_negative);
		dialog.addContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Without a title the text from the layout stays as it is.
		if (this.title != null) {
			titleTV.setText(this.title);
		}
		if (this.positiveText != null) {
			positiveButton.setText(this.positiveText);
			if (this.positiveListener != null) {
				positiveButton
						.setOnClickListener(new PositiveClickListener(this, dialog));
			}
		} else {
			// A button with no text is hidden; a button with text but no listener is shown, but
			// clicking it does nothing.
			positiveButton.setVisibility(View.GONE);
		}
		if (this.negativeText != null) {
			negativeButton.setText(this.negativeText);
			if (this.negativeListener != null) {
				negativeButton
						.setOnClickListener(new NegativeClickListener(this, dialog));
			}
		} else {
			// The same rule as the positive button holds for the negative one.
			negativeButton.setVisibility(View.GONE);
		}
		if (this.messageText != null) {
			messageTV.setText(this.messageText);
		} else {
			// A custom view replaces the message area only when no message text has been set.
			if (this.customView != null) {
				contentLayout.removeAllViews();
				contentLayout.addView(this.customView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}
		dialog.setContentView(view);
		return dialog;
	}

	public final DialogBuilder setTitle(int titleResId) {
		// toString drops any styling spans in the resource text.
		this.title = this.context.getText(titleResId).toString();
		return this;
	}
	
	public final DialogBuilder setPositiveButton(int textResId,
			DialogInterface.OnClickListener listener) {
		this.positiveText = this.context.getText(textResId).toString();
		this.positiveListener = listener;
		return this;
	}
	
	public final DialogBuilder setNegativeButton(
			DialogInterface.OnClickListener listener) {
		// The negative button text is always the cancel resource; the caller chooses only the
		// listener.
		this.negativeText = this.context.getText(R.string.cancel).toString();
		this.negativeListener = listener;
		return this;
	}
	
	public final DialogBuilder setMessage(int messageResId) {
		this.messageText = this.context.getText(messageResId).toString();
		return this;
	}
}
