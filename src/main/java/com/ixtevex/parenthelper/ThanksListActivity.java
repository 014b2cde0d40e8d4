/*
 * Shows a fixed web page in a WebView with zoom and scrollbars off, on an opaque white background.
 * The page loads in onCreate and again on each tap of the refresh icon; the back icon finishes the
 * screen. WebViewClient and WebChromeClient callbacks go to ThanksWebViewClient and
 * ThanksWebChromeClient, which are handed this activity.
 */
package com.ixtevex.parenthelper;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.umeng.analytics.MobclickAgent;

public class ThanksListActivity extends Activity implements View.OnClickListener {

    WebView webView;
    ProgressBar progressBar;
    ImageView refreshButton;
    /**
     * Address loaded at start and on every refresh.
     */
    private String thanksUrl = "http://www.thanks-list.example/mingxie.php";
    /**
     * Set in onCreate to the latest instance.
     */
    public static ThanksListActivity instance;

    /**
     * Every load goes through here, always with the same address.
     */
    private void loadPage(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_refresh:
                // Refresh loads the fixed address again rather than reloading whatever page the
                // view currently shows.
                loadPage(thanksUrl);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_thanks_list);
        instance = this;

        ImageView backIcon = (ImageView) findViewById(R.id.iv_back);
        webView = (WebView) findViewById(R.id.wv_thanks_content);
        progressBar = (ProgressBar) findViewById(R.id.pb_load_progress);
        refreshButton = (ImageView) findViewById(R.id.iv_refresh);

        backIcon.setOnClickListener(this);
        refreshButton.setOnClickListener(this);

        WebSettings webSettings = webView.getSettings();
        // Disable zoom support
        webSettings.setSupportZoom(false);
        // Hide the built-in zoom controls
        webSettings.setBuiltInZoomControls(false);
        // Allow network images
        webSettings.setBlockNetworkImage(false);

        webView.setClickable(false);
        webView.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebViewClient(new ThanksWebViewClient(this));
        webView.setWebChromeClient(new ThanksWebChromeClient(this));

        loadPage(thanksUrl);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
