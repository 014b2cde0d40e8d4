/*
 * Handles push-service broadcasts. The message and receive actions are ignored; a notification
 * click starts WelcomeActivity in a new task and passes the notification's title and content on as
 * notice_title and notice_content.
 */
package com.ixtevex.parenthelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // 支持3种消息,收到的广播分别为：
        // msg:com.baidu.android.pushservice.action.MESSAGE
        // notify: com.baidu.android.pushservice.action.RECEIVE
        // click: com.baidu.android.pushservice.action.notification.CLICK
        if (action.equals("com.baidu.android.pushservice.action.MESSAGE")) {
            // not handled
        } else if (action.equals("com.baidu.android.pushservice.action.RECEIVE")) {
            // not handled
        } else if (action.equals("com.baidu.android.pushservice.action.notification.CLICK")) {
            Intent popIntent = new Intent(context, WelcomeActivity.class);
            // A receiver's context is not an activity, so Android requires the new-task flag to
            // start an activity from it.
            popIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Either extra may be absent and is then passed on as null.
            String title = intent.getStringExtra("notification_title");
            String content = intent.getStringExtra("notification_content");
            popIntent.putExtra("notice_title", title);
            popIntent.putExtra("notice_content", content);
            context.startActivity(popIntent);
        }
    }

}
