/*
 * Empty click handler for a dialog button on the details screen. Pressing it only triggers the
 * dialog's own dismissal.
 */
package com.ixtevex.parenthelper;

import android.content.DialogInterface;

final class NewsDetailsDismissClickListener implements DialogInterface.OnClickListener {
    final NewsDetailsActivity activity;
    
    NewsDetailsDismissClickListener(final NewsDetailsActivity newsDetailsActivity) {
        super();
        this.activity = newsDetailsActivity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
    }
}
