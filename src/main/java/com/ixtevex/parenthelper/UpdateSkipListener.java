/*
 * Handles the skip button of the update dialog by entering the app through
 * WelcomeActivity.startNextActivity, the same path taken when no update is found.
 */
package com.ixtevex.parenthelper;

import android.content.DialogInterface;

/**
 * @className: UpdateSkipListener
 * @classDescription: 软件版本更新取消按钮监听类
 */
final class UpdateSkipListener implements DialogInterface.OnClickListener
{
    final WelcomeHandler handler;

    UpdateSkipListener(WelcomeHandler messageHandler)
    {
        this.handler = messageHandler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        WelcomeActivity.startNextActivity(handler.activity);
    }
}
