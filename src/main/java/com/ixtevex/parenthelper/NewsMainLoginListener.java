/*
 * Dialog button handler that opens the login screen from the main news screen. The main screen
 * stays open underneath.
 */
package com.ixtevex.parenthelper;

import android.content.DialogInterface;
import android.content.Intent;

final class NewsMainLoginListener implements DialogInterface.OnClickListener {
    final NewsMainActivity activity;
    
    NewsMainLoginListener(final NewsMainActivity newsMainActivity) {
        this.activity = newsMainActivity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        this.activity.startActivity(new Intent(NewsMainActivity.instance, LoginActivity.class));
    }
}
