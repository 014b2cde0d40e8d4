/*
 * Handles the confirm button of the update dialog: it opens handler.activity.downloadUrl for
 * viewing and finishes WelcomeActivity, so the app leaves the welcome screen for the download.
 */
package com.ixtevex.parenthelper;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * @className: UpdateConfirmListener
 * @classDescription: 软件版本更新确认按钮监听类
 */
final class UpdateConfirmListener implements DialogInterface.OnClickListener
{
    final WelcomeHandler handler;

    UpdateConfirmListener(WelcomeHandler messageHandler)
    {
        this.handler = messageHandler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // 跳转到浏览器页面进行升级
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(handler.activity.downloadUrl));
        // Naming the stock browser component would make startActivity fail on devices that lack
        // it, which is why the resolve check below can clear the component.
        intent.setClassName("com.android.browser",
                "com.android.browser.BrowserActivity");
        // 没有系统浏览器时交给任意能打开链接的应用
        if (null == handler.activity.getPackageManager().resolveActivity(intent, 0))
        {
            intent.setComponent(null);
        }
        handler.activity.startActivity(intent);
        handler.activity.finish();
    }
}
