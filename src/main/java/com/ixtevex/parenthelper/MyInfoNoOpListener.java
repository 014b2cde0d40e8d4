/*
 * Click listener that takes no action when the button is pressed, for a prompt button that needs a
 * listener but no side effect.
 */
package com.ixtevex.parenthelper;

import android.content.DialogInterface;

/**
 * @className: MyInfoNoOpListener
 * @classDescription: 收藏和评论页面取消不登录提示框登录事件监听类
 */
final class MyInfoNoOpListener implements DialogInterface.OnClickListener
{
    final MyInfoActivity activity;

    MyInfoNoOpListener(MyInfoActivity myInfoActivity)
    {
        this.activity = myInfoActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {}
}
