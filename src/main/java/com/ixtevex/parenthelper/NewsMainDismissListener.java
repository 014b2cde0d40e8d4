/*
 * Empty click handler for a dialog button on the main news screen. The dialog closes on its own
 * and nothing else happens.
 */
package com.ixtevex.parenthelper;

import android.content.DialogInterface;

final class NewsMainDismissListener implements DialogInterface.OnClickListener {
    final NewsMainActivity activity;
    
    NewsMainDismissListener(final NewsMainActivity newsMainActivity) {
        super();
        this.activity = newsMainActivity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
    }
}
