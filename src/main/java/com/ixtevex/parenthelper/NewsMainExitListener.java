/*
 * Closes the main screen and then ends the whole process, so no other activity or background task
 * of the app survives the exit.
 */
package com.ixtevex.parenthelper;

import android.content.DialogInterface;

final class NewsMainExitListener implements DialogInterface.OnClickListener {
    final NewsMainActivity activity;
    
    NewsMainExitListener(final NewsMainActivity newsMainActivity) {
        this.activity = newsMainActivity;
    }
    
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        this.activity.finish();
        System.exit(0);
    }
}
