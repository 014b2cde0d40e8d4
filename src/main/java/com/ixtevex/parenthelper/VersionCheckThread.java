/*
 * Checks the server for a newer app version on a background thread and reports the result to the
 * welcome screen through activity.handler, which WelcomeHandler turns into UI. After a fixed delay
 * it posts to the version endpoint and parses the reply with VersionApi. The first entry's update
 * flag, version name and download URL are copied onto WelcomeActivity before any message is sent.
 * Message codes are 1 for a newer version, 2 for up to date or no data, 3 for IOException and 4
 * for an interrupted wait.
 */
package com.ixtevex.parenthelper;

import android.os.Message;

import com.ixtevex.parenthelper.model.VersionInfo;
import com.ixtevex.parenthelper.network.HttpUtil;
import com.ixtevex.parenthelper.network.VersionApi;

import java.io.IOException;
import java.util.List;

/**
 * @className: VersionCheckThread
 * @classDescription: 版本更新校验线程
 */
final class VersionCheckThread extends Thread
{
    final WelcomeActivity activity;         // 欢迎页面组件
    List<VersionInfo> versionInfos = null;  // 服务器上仓库的版本信息

    VersionCheckThread(WelcomeActivity welcomeActivity)
    {
        this.activity = welcomeActivity;
    }

    @Override // 获取最新的版本升级信息
    public final void run()
    {
        try
        {
            // The three-second wait keeps the welcome screen on display before the check starts;
            // an interrupt during it sends code 4.
            sleep(3000L);

            String versionUpdateApi = "http://www.app-host.example/getver.php"; // 获取最新的版本信息的地址
            String respInfo = HttpUtil.post(versionUpdateApi, null, "UTF-8");
            versionInfos = VersionApi.parseVersionInfo(respInfo);

            if (versionInfos != null)
            {
				// Only the first list entry is read. These fields are written before sendMessage,
				// so the handler, running later on the main thread, already sees them when it
				// builds the dialog.
				activity.updateFlag = versionInfos.get(0).getUpdateFlag();   // 是否存在新版本
				activity.versionName = versionInfos.get(0).getVersionName(); // 版本信息
				activity.downloadUrl = versionInfos.get(0).getDownloadUrl(); // 升级地址

                if (activity.updateFlag)
                {
                    Message message = new Message();
                    message.what = 1;
                    activity.handler.sendMessage(message);
                }
                else
                {
                    Message message = new Message();
                    message.what = 2;
                    activity.handler.sendMessage(message);
                }
            }
            else
            {
                Message message = new Message();
                message.what = 2;
                activity.handler.sendMessage(message);
            }
        }
        catch (IOException e)
        {
            Message message = new Message();
            message.what = 3;
            activity.handler.sendMessage(message);
        }
        catch (InterruptedException e)
        {
            Message message = new Message();
            message.what = 4;
            activity.handler.sendMessage(message);
        }
    }
}
