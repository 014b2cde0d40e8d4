/*
 * Opens GuideActivity from the welcome screen and then finishes WelcomeActivity, so pressing back
 * from the guide does not return to the welcome page.
 */
package com.ixtevex.parenthelper;

import android.content.Intent;

/**
 * @className: GuideLaunchRunnable
 * @classDescription: 欢迎页面中跳转到引导页面的后台处理线程类
 */
final class GuideLaunchRunnable implements Runnable
{
    final WelcomeActivity activity;

    GuideLaunchRunnable(WelcomeActivity welcomeActivity)
    {
        this.activity = welcomeActivity;
    }

    @Override
    public final void run()
    {
        Intent intent = new Intent(WelcomeActivity.instance, GuideActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
