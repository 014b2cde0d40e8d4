package com.ixtevex.parenthelper;

import android.content.DialogInterface;

final class NewsMainExitListener implements DialogInterface.OnClickListener {
    final NewsMainActivity activity;
    
    NewsMainExitListener(final NewsMainActivity newsMainActivity) {
        this.activity = newsMainActivity;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        this.activity.finish();
        System.exit(0);
    }
}
