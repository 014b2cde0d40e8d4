/*
 * Handles the login button of the login prompt on MyInfoActivity by starting LoginActivity;
 * MyInfoActivity itself is not finished, so it stays behind the login screen.
 */
package com.ixtevex.parenthelper;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * @className: MyInfoLoginListener
 * @classDescription: 收藏和评论页面登录提示框登录事件监听类
 */
final class MyInfoLoginListener implements DialogInterface.OnClickListener
{
    final MyInfoActivity activity;

    MyInfoLoginListener(MyInfoActivity myInfoActivity)
    {
        this.activity = myInfoActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        Intent newIntent = new Intent(MyInfoActivity.instance, LoginActivity.class);
        activity.startActivity(newIntent);
    }
}
