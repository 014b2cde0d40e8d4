/*
 * Finishes a third-party sign-in once the SNS account data is known. In doInBackground it
 * downloads the avatar, registers the account with the app server, uploads the local channel
 * choices and the collects saved before login, and fetches the server's collect list. Data moves
 * through the ThirdPartyLoginListener owner, which supplies avatarUrl, userName and loginType and
 * receives avatar and userId. Its LoginActivity holds socialLogin, collectionStore and the profile
 * fields. onPostExecute merges the collects locally, reads the profile and saves a User record. It
 * then opens UserInfoEditActivity for a blank profile or NewsMainActivity otherwise.
 */
package com.ixtevex.parenthelper;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.ixtevex.parenthelper.cache.AppUtils;
import com.ixtevex.parenthelper.model.Collect;
import com.ixtevex.parenthelper.network.FavoriteApi;
import com.ixtevex.parenthelper.network.HttpUtil;
import com.ixtevex.parenthelper.network.UserInfoApi;
import com.ixtevex.parenthelper.network.UserSelectionApi;
import com.ixtevex.parenthelper.storage.ChannelDao;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @className: SnsLoginTask
 * @classDescription: 第三方登录异步任务
 */
final class SnsLoginTask extends AsyncTask<Void, Void, Void>
{
    final ThirdPartyLoginListener owner;   // 第三方登录监听类
    String accessToken;               // 第三方登录AccessToken
    boolean networkError = false;     // 是否网络异常
    boolean running = true;           // 线程执行标记
    /**
     * Holds the trimmed reply of UserInfoApi.fetchUserInfo; onPostExecute parses the profile from
     * it, and it is set back to null on a network error.
     */
    String serverResponse = null;     // 登录请求的服务端响应
    List<Collect> collectItems;       // 收藏列表

    SnsLoginTask(ThirdPartyLoginListener thirdPartyLoginListener)
    {
        this.owner = thirdPartyLoginListener;
        this.accessToken = owner.activity.socialLogin.getAccessToken();
    }

    @Override
    protected final void onPreExecute()
    {
        // The dialog belongs to the owner, which creates it in onAuthComplete, so it must already
        // exist here; this step only swaps its cancel handler for one bound to this task.
        owner.loadingDialog.setOnCancelListener(
                new SnsLoginCancelListener(this));
    }

    @Override
    protected final Void doInBackground(Void... params)
    {
        try
        {
            while (running)
            {
                URL url = new URL(owner.avatarUrl);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				// Five-second limit on establishing the connection; reading the body has no limit
				// set here.
				connection.setConnectTimeout(5000);
				connection.setRequestMethod("GET");
				connection.setDoInput(true);

				int code = connection.getResponseCode();
				InputStream is = null;
				// Only a 200 reply supplies a stream; for any other status is stays null when it
				// reaches decodeStream below, and the login goes on either way.
				if (code == HttpURLConnection.HTTP_OK)
				{
					is = connection.getInputStream();
				}

                // 用户Sns账号头像图标
				owner.avatar = BitmapFactory.decodeStream(is);
				// The connection is closed only after decodeStream has read the body from it.
				connection.disconnect();

                // 发送第三方登录请求
                Map<String, String> map = new HashMap<String, String>();
                // The SNS nickname is sent in the tel field, and the login type as its decimal
                // string: for example 1 for sinaweibo and 2 for qqdenglu, as set by
                // ThirdPartyLoginListener.
                map.put("tel", owner.userName);
                map.put("typeid", String.valueOf(owner.loginType));
                String rsp = HttpUtil.post("http://www.app-host.example/regSNS.php",
                        map,
                        "UTF-8");

                // The trimmed reply body is taken as the user ID with no further parsing, and
                // every request after this uses it.
                owner.userId = rsp.trim(); // 登录返回的用户ID

                // 上传兴趣选择
                rsp = UserInfoApi.fetchUserInfo(owner.userId);
                serverResponse = rsp.trim();
                if (null != serverResponse)
                {
                    // The channel selection flags are joined by a ChannelDao built on the
                    // LoginActivity and uploaded under the new user ID.
                    UserSelectionApi.uploadSelData(owner.userId,
                            new ChannelDao(owner.activity).joinSelectedFlags());
                }

                // 上传登录前收藏的段子
                String collectedNewsIds = owner.activity.collectionStore.joinNewsIds();
                // When joinNewsIds returns null, there is nothing stored locally to merge and the
                // bulk favorite upload is skipped.
                if (null != collectedNewsIds)
                {
                    FavoriteApi.addAllFavorites(owner.userId, collectedNewsIds);
                }

                // 获取用户收藏列表
                collectItems = FavoriteApi.fetchCollects(owner.userId);

                running = false;
            }
        }
        catch (IOException e)
        {
            // An IOException at any step lands here and skips the remaining steps; requests
            // already sent to the server are not undone.
            networkError = true;
        }

        return null;
    }

    @Override
    protected final void onPostExecute(Void result)
    {
        owner.loadingDialog.dismiss(); // 关闭等待对话框

        if (networkError) // 网络连接异常
        {
            AppUtils.showToast(LoginActivity.instance, R.string.login_failed);
            // As in SnsLoginCancelListener, a failed login clears all stored SNS access tokens and
            // discards the profile reply and the fetched collects.
            owner.activity.socialLogin.cleanAllAccessToken();
            serverResponse = null;
            collectItems = null;
        }
        else // 网络连接正常
        {
            if (null != collectItems)
            {
                for (Collect collect : collectItems)
                {
                    // Each collect from the server is added to the local collectionStore on the
                    // main thread, after the background work has finished.
                    owner.activity.collectionStore.add(collect);
                }
            }

            // A null result means the profile reply could not be parsed, and the else branch below
            // then reports a failed login without saving any record.
            Map<String,String> params = UserInfoApi.parseUserInfo(serverResponse);
            if (null != params)
            {
                // The nickname is replaced by the server's user_name, and the three profile fields
                // are written onto LoginActivity, where saveLoginRecord reads them.
                owner.userName = params.get("user_name");
                owner.activity.patriarchIdentity = params.get("identity");
                owner.activity.ageGroup = params.get("age_group");
                owner.activity.childGrade = params.get("child_grade");

                // 保存登录记录
                if ((null == owner.activity.patriarchIdentity || "".equals(owner.activity.patriarchIdentity))
                        && (null == owner.activity.ageGroup || "".equals(owner.activity.ageGroup))
                        && (null == owner.activity.childGrade || "".equals(owner.activity.childGrade)))
                {
                    // A profile counts as blank only when identity, age group and child grade are
                    // all null or empty. In that case the record is saved and the user goes to
                    // UserInfoEditActivity with id, name and login type. If any one field is set,
                    // the else branch goes to NewsMainActivity instead.
                    owner.saveLoginRecord();
                    AppUtils.showToast(LoginActivity.instance, R.string.login_success);
                    // In both branches this runs only after the User record has been saved.
                    AppUtils.updateLoginState();

                    // 跳转到个人信息编辑
                    Intent intent = new Intent(LoginActivity.instance, UserInfoEditActivity.class);
                    intent.putExtra("user_id", owner.userId);
                    intent.putExtra("user_name", owner.userName);
                    intent.putExtra("login_type", owner.loginType);
                    owner.activity.startActivity(intent);

                    // Finishing LoginActivity means back navigation from the next screen does not
                    // return to the login page.
                    owner.activity.finish();
                }
                else
                {
                    owner.saveLoginRecord();
                    AppUtils.showToast(LoginActivity.instance, R.string.login_success);
                    // Analytics are sent only on the complete-profile path. loginType 1 and 2 each
                    // log event_login with the device ID and a label for that platform; loginType
                    // -1 sends nothing.
                    if (owner.loginType == 1)
                    {
                        HashMap<String,String> eventMap = new HashMap<String,String>();
                        String deviceId = AppUtils.getDeviceId(LoginActivity.instance);
                        eventMap.put("device_id", deviceId);
                        eventMap.put("login_type", "新浪微博登录次数");
                        MobclickAgent.onEvent(LoginActivity.instance, "event_login", eventMap);
                    }
                    else if (owner.loginType == 2)
                    {
                        HashMap<String,String> eventMap = new HashMap<String,String>();
                        String deviceId = AppUtils.getDeviceId(LoginActivity.instance);
                        eventMap.put("device_id", deviceId);
                        eventMap.put("login_type", "QQ登录次数");
                        MobclickAgent.onEvent(LoginActivity.instance, "event_login", eventMap);
                    }
                    AppUtils.updateLoginState();

                    // 跳转到首页
                    Intent intent = new Intent(LoginActivity.instance, NewsMainActivity.class);
                    owner.activity.startActivity(intent);

                    owner.activity.finish();
                }
            }
            else
            {
                // Reached when the profile reply cannot be parsed; unlike the network-error path,
                // the SNS tokens are kept here.
                AppUtils.showToast(LoginActivity.instance, R.string.login_failed);
            }
        }
    }

    @Override
    protected final void onCancelled()
    {
        super.onCancelled();
        running = false;
    }
}
