/*
 * Dialog button handler that opens the login screen and closes the news details screen. Pressing
 * back from login therefore does not return to the details screen.
 */
package com.ixtevex.parenthelper;

import android.content.DialogInterface;
import android.content.Intent;

final class LoginAndFinishListener implements DialogInterface.OnClickListener {
    final NewsDetailsActivity activity;
    
    LoginAndFinishListener(final NewsDetailsActivity newsDetailsActivity) {
        this.activity = newsDetailsActivity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        this.activity.startActivity(new Intent(NewsDetailsActivity.instance, LoginActivity.class));
        this.activity.finish();
    }
}
