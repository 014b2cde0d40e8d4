/*
 * Continues from the welcome screen into the app by calling WelcomeActivity.startNextActivity with
 * the held activity, so this step can be scheduled as a Runnable.
 */
package com.ixtevex.parenthelper;

/**
 * @className: WelcomeProceedRunnable
 * @classDescription: 欢迎页面中进入应用的后台处理线程类
 */
final class WelcomeProceedRunnable implements Runnable
{
    final WelcomeActivity activity;

    WelcomeProceedRunnable(WelcomeActivity welcomeActivity)
    {
        this.activity = welcomeActivity;
    }

    @Override
    public final void run()
    {
        WelcomeActivity.startNextActivity(activity); // 进入应用
    }
}
