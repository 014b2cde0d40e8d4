/*
 * Shows one news item in a WebView and lets the reader comment on it, share it or add it to
 * favourites. onCreate reads the item's id, title, source, time, channel and image URL from the
 * launching Intent, sets up the views and WebView, and starts a load task through loadDetails. The
 * static helpers showReloadBar and initShare take the activity as a parameter and write its fields
 * directly: one switches the screen to a reload state, the other builds the share service, text
 * and image. onClick routes each button tap. Logged-in users comment, collect and uncollect
 * through background tasks, while guests keep favourites only in the local database and are capped
 * at five.
 */
package com.ixtevex.parenthelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevex.parenthelper.storage.CollectDao;
import com.ixtevex.parenthelper.storage.UserDao;
import com.ixtevex.parenthelper.model.Collect;
import com.ixtevex.parenthelper.view.DialogBuilder;
import com.ixtevex.parenthelper.view.DialogUtils;
import com.ixtevex.parenthelper.cache.AppUtils;
import com.ixtevex.parenthelper.cache.BitmapUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新闻详细界面
 */
public class NewsDetailsActivity extends Activity implements OnClickListener
{
    /** 新闻ID */
    String newsId;
    /** 新闻标题 */
    String newsTitle;
    /** 新闻来源 */
    String newsFrom;
    /** 新闻创建时间 */
    String createTime;
    /** 新闻频道 */
    String newsChannel;
    /** 新闻图片URL */
    String newsImageUrl;
    String newsContent;
    /** 内容layout */
    View contentLayout;
    /** 网站view */
    WebView webView;
    /** 评论内容 */
    String commentText;
    /** 输入评论框 */
    EditText commentInput;
    /** 评论按钮 */
    Button commentButton;
    /** 分享按钮 */
    ImageView shareButton;
    /** 收藏按钮 */
    ImageView collectButton;
    /** 点击重新加载按钮 */
    View reloadBar;
    /** 加载遮罩view */
    View loadingView;
    /**
     * Assigned in onCreate; initShare and the collect analytics read the activity through this
     * reference rather than through a parameter, so it points at the most recently created
     * instance.
     */
    public static NewsDetailsActivity instance = null;
    /** 收藏数据库访问 */
    CollectDao collectManager;
    /** 收藏新闻bean */
    Collect collectNews;
    /** 用户数据库访问 */
    UserDao userManager;
    /** 分享图片 */
    Bitmap shareThumbnail;
    /** 分享内容 */
    String shareText;
    /** 分享url */
    String shareUrl;
    /** 分享图片 */
    Bitmap shareBitmap;
    /** 分享服务 */
    UMSocialService shareService;
    /**
     * Copied from the first stored user just before a collect or cancel task starts; it stays null
     * for a guest, and that value is what a guest's local Collect record receives.
     */
    String userId;

    /** 已收藏的新闻数量 */
    private int collectedCount;
    /** 收藏时间 */
    String collectUniqueId;
    /**
     * Reads the Intent extras, wires the views, starts loading, then sets the comment and collect
     * controls from the user and collect databases.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_news_details);
        // Set before any task or listener is created, so instance already refers to this activity
        // by the time initShare or onClick reads it.
        NewsDetailsActivity.instance = this;
        // 获取传递过来的参数
        Intent intent = getIntent();
        newsId = intent.getStringExtra("news_id");
        newsTitle = intent.getStringExtra("news_title");
        newsFrom = intent.getStringExtra("news_from");
        createTime = intent.getStringExtra("create_time");
        // The raw extra is overwritten with its formatted form; the unformatted time is not kept.
        createTime = AppUtils.formatTime(createTime);
        newsChannel = intent.getStringExtra("news_channel");
        newsImageUrl = intent.getStringExtra("news_image_url");
        // A missing or empty channel falls back to the generic details label, which then appears
        // in the title tag, in a saved Collect and in the per-channel analytics event.
        if (newsChannel == null || "".equals(newsChannel)) {
            newsChannel = getString(R.string.details_news);
        }
        // 获取view
        final View rootLayout = findViewById(R.id.view_news_details);
        ImageView backButton = (ImageView)findViewById(R.id.iv_back);
        TextView channelTag = (TextView) findViewById(R.id.tv_channe_tag);
        channelTag.setText(getString(R.string.app_name) + "-" + newsChannel);
        contentLayout = findViewById(R.id.layout_news_details);
        webView = (WebView) findViewById(R.id.wv_news_content);
        commentInput = (EditText) findViewById(R.id.et_input_comment);
        commentButton = (Button) findViewById(R.id.btn_comment);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        collectButton = (ImageView) findViewById(R.id.iv_collect);
        reloadBar = findViewById(R.id.reload_bar);
        loadingView = findViewById(R.id.view_in_loading);
        // 设置webview属性
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(false); // 关闭缩放功能
        webSettings.setBuiltInZoomControls(false); // 关闭缩放功能
        webSettings.setBlockNetworkImage(false); // 开启网络图片下载
        // 单列布局
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // Caps the app cache at 10*1024*1024 = 10,485,760 bytes; with LOAD_CACHE_ELSE_NETWORK a
        // cached copy is used whenever one exists, and the network only on a miss.
        webSettings.setAppCacheMaxSize(10*1024*1024);
        webView.setClickable(false);
        webView.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(true);
        // 添加监听
        webView.setWebViewClient(new NewsDetailsWebViewClient(this));
        webView.setWebChromeClient(new NewsDetailsChromeClient(this));
        // Called before the two DAOs below are created; loadDetails itself touches only views and
        // starts the task, so it does not depend on them.
        loadDetails();

        // 初始化
        collectManager = new CollectDao(this);
        userManager = new UserDao(this);

        // 设置隐藏
        commentButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.VISIBLE);
        collectButton.setVisibility(View.VISIBLE);

        // 设置输入框的显示字符
        if (userManager.hasUsers()) {
            commentInput.setHint(R.string.say_something);
            commentInput.setEnabled(true);
            commentButton.setEnabled(true);
        }
        else {
            // For a guest the field cannot take focus but stays clickable, so a tap still reaches
            // onClick, which shows the login prompt instead of opening the keyboard.
            commentInput.setHint(R.string.login_first);
            commentInput.setFocusable(false);
            commentInput.setClickable(true);
            commentButton.setEnabled(false);
        }

        // 设置是否被收藏
        if (collectManager.isCollected(newsId)) {
            collectButton.setImageResource(R.drawable.ic_collect_pressed);
        }
        else {
            collectButton.setImageResource(R.drawable.ic_collect_normal);
        }

        // 设置事件监听
        backButton.setOnClickListener(this);
        reloadBar.setOnClickListener(this);
        commentInput.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        // 获取软键盘是否显示的监听
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new KeyboardVisibilityListener(this, rootLayout));
    }

    /**
     * Back first steps through the WebView's page history; only when there is nothing to go back
     * to does the default handling run and finish the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Dispatches on the tapped view's id; the back icon mirrors the Back key, and the reload bar
     * simply calls loadDetails again.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId()) {
            case R.id.iv_back:
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                else {
                    finish();
                }
                break;
            case R.id.et_input_comment:
                if (userManager.hasUsers()) {
                    // A guest who has logged in since onCreate gets the input and button back.
                    commentInput.setFocusableInTouchMode(true);
                    commentButton.setEnabled(true);
                    commentInput.requestFocus();
                    // Opening the editor swaps the share and collect icons for the send button; no
                    // branch in this class swaps them back.
                    commentButton.setVisibility(View.VISIBLE);
                    shareButton.setVisibility(View.GONE);
                    collectButton.setVisibility(View.GONE);
                }
                else {
                    // Guests get a prompt whose positive button leads to login and whose negative
                    // button dismisses it.
                    DialogBuilder dialogBuilder = new DialogBuilder(this);
                    dialogBuilder.setTitle(R.string.prompt)
                                 .setMessage(R.string.please_login_first)
                                 .setPositiveButton(R.string.login,
                                         new GoToLoginListener(this))
                                 .setNegativeButton(
                                         new NewsDetailsDismissClickListener(this));
                    Dialog loginDialog = dialogBuilder.create();
                    DialogUtils.setupDialog(loginDialog);
                    loginDialog.show();
                }
                break;
            case R.id.btn_comment:
                commentText = commentInput.getText().toString();
                // Blank or whitespace-only input is cleared and the hint changes to ask for text,
                // so the user sees the prompt instead of an empty send.
                if (commentText == null || "".equals(commentText.trim())) {
                    commentInput.setText("");
                    commentInput.setHint(R.string.input_comment_first_prompt);
                    commentInput.requestFocus();
                }
                else if (commentText.length() > 70) {
                    AppUtils.showToast(this, R.string.comment_not_more_than_70_prompt);
                    commentInput.requestFocus();
                }
                else {
                    // 提交评论
                    NewsCommentPostTask commentTask = new NewsCommentPostTask(this);
                    commentTask.execute();
                }
                break;
            case R.id.reload_bar:
                loadDetails();
                break;
            case R.id.iv_share:
                // Uses the service that initShare configures; showReloadBar disables this button
                // while the load has failed.
                shareService.openShare(this, false);
                break;
            case R.id.iv_collect:
                // Tapping an item already collected removes it: logged-in users through
                // CancelCollectTask, guests directly from the local table.
                if (collectManager.isCollected(newsId)) {
                    if (userManager.hasUsers()) {
                        userId = userManager.getAll().get(0).getUserId();
                        CancelCollectTask cancelCollectTask = new CancelCollectTask(this);
                        cancelCollectTask.execute();
                    }
                    else {
                        // The Collect passed to remove carries only the news id.
                        collectNews = new Collect();
                        collectNews.setNewsId(newsId);
                        if (collectManager.remove(collectNews)) {
                            AppUtils.showToast(this, R.string.cancel_collect);
                            collectButton.setImageResource(R.drawable.ic_collect_normal);
                        }
                        else {
                            AppUtils.showToast(this, R.string.cancel_collect_failed);
                        }
                    }
                }
                else {
                    // Counts every locally stored collection; a null list counts as zero.
                    final List<Collect> collectList = collectManager.getAll();
                    if (collectList != null) {
                        collectedCount = collectList.size();
                    }
                    else {
                        collectedCount = 0;
                    }
                    if (userManager.hasUsers()) {
                        userId = userManager.getAll().get(0).getUserId();
                        NewsCollectTask collectTask = new NewsCollectTask(this);
                        collectTask.execute();
                    }
                    else if (collectedCount >= 5) {
                        DialogBuilder dialogBuilder = new DialogBuilder(this);
                        dialogBuilder.setTitle(R.string.prompt)
                                     .setMessage(R.string.collect_num_more_than_five)
                                     .setPositiveButton(R.string.login,
                                             new LoginAndFinishListener(this))
                                     .setNegativeButton(
                                             new NewsDetailsIgnoreClickListener(this));
                        Dialog dialog = dialogBuilder.create();
                        DialogUtils.setupDialog(dialog);
                        dialog.show();
                    }
                    else {
                        collectNews = new Collect();
                        collectNews.setNewsId(newsId);
                        collectNews.setNewsTitle(newsTitle);
                        collectNews.setNewsChannel(newsChannel);
                        collectNews.setNewsFrom(newsFrom);
                        collectNews.setNewsImageUrl(newsImageUrl);
                        // The same time string is kept in collectUniqueId and stored as the
                        // collect time.
                        collectUniqueId = AppUtils.getCurrentTime();
                        collectNews.setCollectTime(collectUniqueId);
                        collectNews.setUserId(userId);
                        if (collectManager.add(collectNews)) {
                            AppUtils.showToast(this, R.string.collect_success);
                            // 新闻收藏总次数
                            final Map<String, String> collectMap = new HashMap<String, String>();
                            // Two analytics events are sent after a successful add: an overall one
                            // carrying device, news id and title, and a per-channel one carrying
                            // device and channel.
                            collectMap.put("device_id",
                                    AppUtils.getDeviceId(instance));
                            collectMap.put("news_id", newsId);
                            collectMap.put("news_title", newsTitle);
                            MobclickAgent.onEvent(instance,
                                    "event_news_collect", collectMap);
                            // 新闻分类收藏次数
                            final Map<String, String> newsCollectMap = new HashMap<String, String>();
                            newsCollectMap.put("device_id",
                                    AppUtils.getDeviceId(instance));
                            newsCollectMap.put("news_column", newsChannel);
                            MobclickAgent.onEvent(instance,
                                    "event_column_news_collect", newsCollectMap);
                            // The icon turns to the pressed state only after the row was actually
                            // added.
                            collectButton.setImageResource(R.drawable.ic_collect_pressed);
                        }
                        else {
                            AppUtils.showToast(this, R.string.collect_failed);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Paired with onResume so the analytics agent can record the time spent on this screen.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * 加载新闻详情
     */
    private void loadDetails()
    {
        // Undoes showReloadBar: shows the loading mask, hides the reload bar and re-enables the
        // comment, share and collect controls. For a guest the input stays unfocusable, as set in
        // onCreate.
        loadingView.setVisibility(View.VISIBLE);
        reloadBar.setVisibility(View.GONE);
        commentInput.setEnabled(true);
        shareButton.setEnabled(true);
        collectButton.setEnabled(true);
        // A fresh task object is created on every call, including each tap on the reload bar.
        NewsDetailLoadTask task = new NewsDetailLoadTask(this);
        task.execute();
    }

    /**
     * 加载失败时显示重新加载栏
     */
    static void showReloadBar(NewsDetailsActivity activity)
    {
        // Hides the content and the loading mask and disables comment, share and collect, so the
        // reload bar is the only active control; tapping it calls loadDetails again.
        activity.contentLayout.setVisibility(View.GONE);
        activity.commentInput.setEnabled(false);
        activity.shareButton.setEnabled(false);
        activity.collectButton.setEnabled(false);
        activity.loadingView.setVisibility(View.GONE);
        activity.reloadBar.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化分享内容
     */
    static void initShare(NewsDetailsActivity activity)
    {
        // newsId must be non-null here, since trim() on null throws; the trimmed id is appended as
        // the aid query value.
        activity.shareUrl = "http://www.share.example/fenxiang.php?aid=" + activity.newsId.trim();
        // The share text combines the title, the share URL and a fixed suffix, ending in a
        // newline.
        activity.shareText = "\u3010" + activity.newsTitle + "\u3011" + activity.shareUrl
                + " (\u6765\u81ea\uff1a\u624b\u673a\u5bb6\u957f\u5c0f\u52a9\u624b http://www.share.example )\n";
        // The service is looked up under a fixed descriptor name and a social request type, then
        // configured below before any content is set.
        activity.shareService = UMServiceFactory.getUMSocialService("NewsDetailsActivity", RequestType.SOCIAL);
        SocializeConfig config = activity.shareService.getConfig();
        // Single sign-on is turned off for three platforms, and both WeChat targets are registered
        // with the share URL as their link.
        config.closeQQZoneSso();
        config.closeSinaSSo();
        config.closeTencentWBSso();
        config.setDefaultShareLocation(false);
        config.supportWXPlatform(activity, "YOUR_WECHAT_APP_ID", activity.shareUrl);
        config.supportWXCirclePlatform(activity, "YOUR_WECHAT_APP_ID", activity.shareUrl);
        config.setMailSubject(activity.getString(R.string.jz_helper_share));
        config.openToast();
        // 生成分享缩略图
        Bitmap thumbnail = Bitmap.createScaledBitmap(
                ThumbnailUtils.extractThumbnail(activity.shareThumbnail, 100, 100,
                        ThumbnailUtils.OPTIONS_RECYCLE_INPUT), 150, 150, false);
        // Above, shareThumbnail must already hold a bitmap: it is center-cropped to 100x100,
        // recycled by OPTIONS_RECYCLE_INPUT, and the crop is scaled up to 150x150, so
        // shareThumbnail is no longer usable afterwards.
        DisplayMetrics heightMetrics = new DisplayMetrics();
        instance.getWindowManager().getDefaultDisplay().getMetrics(heightMetrics);
        boolean smallScreen = false;
        // Only a 320x480 display takes the BitmapUtils route; any other size encodes and
        // re-decodes the thumbnail below.
        if (heightMetrics.heightPixels == 480) {
            DisplayMetrics widthMetrics = new DisplayMetrics();
            instance.getWindowManager().getDefaultDisplay().getMetrics(widthMetrics);
            smallScreen = widthMetrics.widthPixels == 320;
        }
        Bitmap compressed;
        if (smallScreen) {
            // 320x480 屏幕
            compressed = BitmapUtils.compressBitmap(thumbnail);
        }
        else if (thumbnail == null) {
            // A null thumbnail leaves the share bitmap null, and the UMImage below is built from
            // that null.
            compressed = null;
        }
        else {
            // The thumbnail is encoded as JPEG at full quality into memory, and bytes holds that
            // first encoding.
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            byte[] bytes = outputStream.toByteArray();
            // Integer division drops the remainder: 205,823 bytes give 200 and do not trigger the
            // lower-quality pass, while 205,824 give 201 and do.
            if (bytes.length / 1024 > 200) {
                outputStream.reset();
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
            }
            // 只读取图片尺寸
            ByteArrayInputStream boundsStream = new ByteArrayInputStream(bytes);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, the decode fills outWidth and outHeight without
            // allocating pixels; the flag is cleared right after so the second decode returns a
            // real bitmap.
            BitmapFactory.decodeStream(boundsStream, null, options);
            options.inJustDecodeBounds = false;
            int outWidth = options.outWidth;
            int outHeight = options.outHeight;
            // 按 150 像素计算缩放比例
            int sampleSize;
            // The larger side is divided by 150 and truncated: a 450x300 image gives
            // (int)(450/150.0) = 3. The 150x150 thumbnail has equal sides, so neither branch fires
            // and sampleSize is 1.
            if (outWidth > outHeight && outWidth > 150.0F) {
                sampleSize = (int) (outWidth / 150.0F);
            }
            else if (outWidth < outHeight && outHeight > 150.0F) {
                sampleSize = (int) (outHeight / 150.0F);
            }
            else {
                sampleSize = 1;
            }
            options.inSampleSize = sampleSize > 0 ? sampleSize : 1;
            // RGB_565 stores two bytes per pixel and no alpha, so a 150x150 result takes 45,000
            // bytes.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            compressed = BitmapFactory.decodeStream(new ByteArrayInputStream(bytes), null, options);
        }
        // The share service receives the text as its content and the image as its media, with the
        // image linked to the share URL.
        activity.shareBitmap = compressed;
        activity.shareService.setShareContent(activity.shareText);
        UMImage image = new UMImage(activity, activity.shareBitmap);
        image.setTargetUrl(activity.shareUrl);
        activity.shareService.setShareMedia(image);
    }
}
