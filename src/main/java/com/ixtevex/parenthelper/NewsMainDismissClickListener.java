/*
 * Empty click handler for a dialog button on the main news screen. Only the dialog's own dismissal
 * takes place.
 */
package com.ixtevex.parenthelper;

import android.content.DialogInterface;

final class NewsMainDismissClickListener implements DialogInterface.OnClickListener {
    final NewsMainActivity activity;
    
    NewsMainDismissClickListener(final NewsMainActivity newsMainActivity) {
        super();
        this.activity = newsMainActivity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
    }
}
