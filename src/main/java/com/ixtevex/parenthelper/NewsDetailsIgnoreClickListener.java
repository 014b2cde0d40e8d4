/*
 * Empty click handler for a dialog button. The dialog closes by itself and no other action
 * follows.
 */
package com.ixtevex.parenthelper;

import android.content.DialogInterface;

final class NewsDetailsIgnoreClickListener implements DialogInterface.OnClickListener {
    final NewsDetailsActivity activity;

    NewsDetailsIgnoreClickListener(final NewsDetailsActivity newsDetailsActivity) {
        this.activity = newsDetailsActivity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
    }
}
