/*
 * Runs the main news screen: a sliding view with three pages, the selected-channel list (0), the
 * news list (1) and a settings pane (2), switched by the two title icons and tracked in
 * channelPanelState. onCreate finds the views and builds the pull-to-refresh header, picture
 * header and look-more footer around the news list. It then opens the channel, user and news
 * stores, binds the channels, starts the first load and shows the login state. loadNews and the
 * look-more click start background tasks that are handed this activity, whose paging fields and
 * currentChannel they share. Static flags let other screens ask onRestart to return to the news
 * page or to reload.
 */
package com.ixtevex.parenthelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixtevex.parenthelper.adapter.NewsChannelAdapter;
import com.ixtevex.parenthelper.adapter.NewsListAdapter;
import com.ixtevex.parenthelper.model.Channel;
import com.ixtevex.parenthelper.model.News;
import com.ixtevex.parenthelper.model.User;
import com.ixtevex.parenthelper.storage.ChannelDao;
import com.ixtevex.parenthelper.storage.NewsDao;
import com.ixtevex.parenthelper.storage.UserDao;
import com.ixtevex.parenthelper.cache.AppUtils;
import com.ixtevex.parenthelper.cache.NetworkUtil;
import com.ixtevex.parenthelper.view.DialogBuilder;
import com.ixtevex.parenthelper.view.DialogUtils;
import com.ixtevex.parenthelper.view.SlidingMenuView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.List;

/**
 * One onClick serves every clickable view wired up in onCreate and dispatches on the view id.
 */
public class NewsMainActivity extends Activity implements View.OnClickListener {

    /**
     * User store: the first stored user is the one whose name is shown, and having any user at all
     * decides whether the comment screen opens or a login prompt appears.
     */
    private UserDao userSession;
    /**
     * Paging window for the next load: pageOffset is where it starts and pageSize is how many
     * items. refreshNews resets these to 0 and 20. Each look-more click moves the offset past the
     * page asked for last and asks for 10, so offsets run 0, 20, 30; a failed look-more steps back,
     * so the next click asks for the same page again.
     */
    int pageOffset = 0;
    int pageSize = 20;
    public static int channelPanelState = 1;//0 :channel panel is show; 1: channel panel is CLOSED, 2: setting pane is show
    /**
     * Set in onCreate to the most recently created instance, so other classes can reach it
     * statically.
     */
    public static NewsMainActivity instance = null;
    private String userName;
    /**
     * Set to 1 when the user-info screen is opened. onRestart then scrolls back to the news page
     * and clears it to 0.
     */
    public static int userInfoOpened = 0;
    /**
     * Raised by the subscription screen after saving. onRestart reloads the news once from the
     * first page, then lowers it.
     */
    public static boolean needsReload = false;
    /**
     * Measured height of the pull-to-refresh header in pixels. Used as negative top padding to
     * tuck the header above the list.
     */
    int headerHeight;
    TextView channelNameView;
    /**
     * Selected channels as last bound to the channel list by bindNewsChannels.
     */
    List<Channel> channelList;
    private ListView channelListView;
    private TextView userNameView;
    private TextView lastRefreshText;
    private TextView pullStatusText;
    private ImageView pullArrowView;
    NewsListAdapter newsAdapter;
    private ProgressBar pullProgressBar;
    ListView newsListView;
    View headerView;
    private View reloadBar;
    View loadingView;
    ChannelDao channelDao;
    List<News> newsItems;
    List<News> pictureNewsItems;
    NewsDao articleStore;
    ImageView headerImage;
    TextView headerTitle;
    Button lookMoreButton;
    private Button loginButton;
    int pullStartX;
    int pullStartY;
    boolean pullArmed;
    /**
     * When set while refreshState is 2, the next updatePullHeader plays the flip-back animation
     * once and then clears it.
     */
    boolean arrowFlipPending;
    LinearLayout pullRefreshHeader;
    private LinearLayout loadMoreFooter;
    /**
     * Channel whose news is listed, 教育头条 on start. That exact name also switches
     * getSubscribedChannelNames to its all-selected-channels mode.
     */
    String currentChannel = "教育头条";
    /**
     * Pull-to-refresh state read by updatePullHeader: 1 collapsed, 2 pulling (pull text), 3 pulled
     * far enough (release text, arrow turned), 4 refreshing (header fully shown with progress
     * bar).
     */
    int refreshState = 1;
    private View personalInfoLayout;
    /**
     * Built in onCreate. The down animation turns the arrow half a turn counterclockwise in 250 ms
     * and the up one turns it back in 200 ms; both keep their end pose.
     */
    private RotateAnimation arrowRotateDown;
    private RotateAnimation arrowRotateUp;
    SlidingMenuView slidingMenu;

    /**
     * Rebinds the channel list to the currently selected channels with a fresh adapter. It runs on
     * create and on every restart, so changes made on the subscription screen show up.
     */
    private void bindNewsChannels() {
        channelList = channelDao.getSelectedChannels();
        channelListView.setAdapter(new NewsChannelAdapter(this, channelList));
    }

    // The current channel alone, or for the default channel every selected channel after the first one
    String[] getSubscribedChannelNames() {
        // E.g. selected names [A, B, C] give [B, C]. A single selected channel, an empty table or
        // a null currentChannel give null.
        if (currentChannel != null) {
            if (!currentChannel.equals("教育头条")) {
                return new String[]{currentChannel};
            }
            // Reads every channel, selected or not, and filters by flag here. The store's order
            // decides which selected name is dropped as the first.
            List<Channel> allChannels = channelDao.getAllChannels();
            int size = allChannels.size();
            List<String> selectedNames;
            if (size > 0) {
                selectedNames = new ArrayList<String>();
                for (int j = 0; j < size; j++) {
                    // Only a select flag of exactly 1 counts as selected; any other value is
                    // skipped.
                    if (allChannels.get(j).getSelectFlag() == 1) {
                        selectedNames.add(allChannels.get(j).getChannelName());
                    }
                }
            } else {
                selectedNames = null;
            }
            if (selectedNames != null && selectedNames.size() > 1) {
                String[] names = new String[selectedNames.size() - 1];
                for (int i = 0; i < names.length; i++) {
                    names[i] = selectedNames.get(i + 1);
                }
                return names;
            }
        }
        return null;
    }

    /**
     * Hides the list, picture header, look-more button and reload bar and shows the loading view
     * before the load starts. With no network it toasts and swaps the loading view for the reload
     * bar instead, so right after the call exactly one of the two is visible.
     */
    final void loadNews() {
        newsListView.setVisibility(View.VISIBLE);
        newsListView.setAdapter(null);
        headerView.setVisibility(View.GONE);
        newsListView.setVisibility(View.GONE);
        lookMoreButton.setVisibility(View.GONE);
        reloadBar.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        if (NetworkUtil.isNetworkAvailable(this)) {
            NewsMainPictureLoadTask loadNewsTask = new NewsMainPictureLoadTask(this);
            loadNewsTask.execute();
        } else {
            AppUtils.showToast(this, R.string.network_has_problem_hint);
            showReloadBar();
        }
    }

    /**
     * Error view: hides the list and the loading view and shows the reload bar, whose click
     * retries loadNews.
     */
    final void showReloadBar() {
        newsListView.setVisibility(View.GONE);
        reloadBar.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * With a stored user, shows the first user's name and makes the personal-info row clickable;
     * userName keeps that name for the user-info screen. With none, shows the login button and
     * makes the row unclickable.
     */
    private void updateUserName() {
        if (userSession.hasUsers()) {
            userNameView.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);
            personalInfoLayout.setClickable(true);

            User user = userSession.getAll().get(0);
            userName = user.getUserName();

            userNameView.setText(userName);
        } else {
            userNameView.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
            personalInfoLayout.setClickable(false);
            loginButton.setClickable(true);
        }

    }

    /**
     * Applies refreshState to the pull-to-refresh header. Unless the sliding view reports its
     * second page shown, the state is first forced to 1, so the header collapses whenever another
     * page is in view.
     */
    final void updatePullHeader() {
        if (!slidingMenu.isSecondPageShown()) {
            refreshState = 1;
        }
        switch (refreshState) {
            case 1:
                // Negative top padding equal to the measured height hides the header above the
                // first row.
                pullRefreshHeader.setPadding(0, -headerHeight, 0, 0);
                pullProgressBar.setVisibility(View.GONE);
                pullArrowView.clearAnimation();
                pullArrowView.setImageResource(R.drawable.ic_refresh_arrow_down);
                pullStatusText.setText(R.string.pull_to_refresh);
                lastRefreshText.setVisibility(View.VISIBLE);
                break;
            case 2:
                pullArrowView.setVisibility(View.VISIBLE);
                pullProgressBar.setVisibility(View.GONE);
                pullStatusText.setVisibility(View.VISIBLE);
                lastRefreshText.setVisibility(View.VISIBLE);
                pullArrowView.clearAnimation();
                // The flip-back runs once. The flag is cleared, so later updates in state 2 only
                // set the text.
                if (arrowFlipPending) {
                    pullArrowView.startAnimation(arrowRotateUp);
                    pullStatusText.setText(R.string.pull_to_refresh);
                    arrowFlipPending = false;
                    break;
                } else {
                    pullStatusText.setText(R.string.pull_to_refresh);
                }
                break;
            case 3:
                pullArrowView.setVisibility(View.VISIBLE);
                pullProgressBar.setVisibility(View.GONE);
                pullStatusText.setVisibility(View.VISIBLE);
                lastRefreshText.setVisibility(View.VISIBLE);
                pullArrowView.clearAnimation();
                // Turns the down arrow half a turn. fillAfter keeps it turned until another state
                // calls clearAnimation.
                pullArrowView.startAnimation(arrowRotateDown);
                pullStatusText.setText(R.string.release_to_refresh);
                break;
            case 4:
                // Zero padding shows the whole header while the refresh runs.
                pullRefreshHeader.setPadding(0, 0, 0, 0);
                pullProgressBar.setVisibility(View.VISIBLE);
                pullArrowView.clearAnimation();
                pullArrowView.setVisibility(View.GONE);
                pullStatusText.setText(R.string.in_refresh);
                lastRefreshText.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Makes the next load start from the first item.
     */
    void resetPageOffset() {
        this.pageOffset = 0;
    }

    /**
     * Sets the 10-item size used for look-more pages.
     */
    void useLoadMorePageSize() {
        this.pageSize = 10;
    }

    /**
     * Restarts the feed from offset 0 with a 20-item page, then collapses the pull header and
     * stamps the last-refresh time. The header reset happens right after the load task starts, not
     * when it finishes.
     */
    public final void refreshNews() {
        this.pageOffset = 0;
        this.pageSize = 20;
        loadNews();
        refreshState = 1;
        lastRefreshText.setText(getString(R.string.last_refresh_time) + AppUtils.getCurrentTime());
        updatePullHeader();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.reload_bar:
                // Returns to the news page before retrying, so the loading view is in sight.
                slidingMenu.scrollToPage(1);
                loadNews();
                break;
            case R.id.iv_channel_list:
                // From the news page this opens the channel page. From the channel or settings
                // page it goes back to the news page.
                if (channelPanelState == 1) {
                    slidingMenu.scrollToPage(0);
                    channelPanelState = 0;
                } else if (channelPanelState == 0) {
                    slidingMenu.scrollToPage(1);
                    channelPanelState = 1;
                } else {
                    slidingMenu.scrollToPage(1);
                    channelPanelState = 1;
                }
                break;
            case R.id.iv_setting:
                // Mirror of the channel icon. From the news page it opens settings; from either
                // side page it returns to the news page.
                if (channelPanelState == 1) {
                    slidingMenu.scrollToPage(2);
                    channelPanelState = 2;
                } else if (channelPanelState == 2) {
                    slidingMenu.scrollToPage(1);
                    channelPanelState = 1;
                } else {
                    slidingMenu.scrollToPage(1);
                    channelPanelState = 1;
                }
                break;
            case R.id.layout_personal_info:
                intent = new Intent(this, UserInfoShowActivity.class);
                intent.putExtra("user_name", userName);
                startActivity(intent);
                userInfoOpened = 1;
                break;
            case R.id.layout_binding_account:
                if (NetworkUtil.isNetworkAvailable(this)) {
                    // Social service keyed by this class's name. Its three single-sign-on options
                    // are switched off before the user center opens.
                    final UMSocialService socialService = UMServiceFactory.getUMSocialService(NewsMainActivity.class
                            .getName(), RequestType.SOCIAL);
                    socialService.getConfig().closeQQZoneSso();
                    socialService.getConfig().closeSinaSSo();
                    socialService.getConfig().closeTencentWBSso();
                    socialService.openUserCenter(this, 16);
                } else {
                    AppUtils.showToast(this, R.string.network_has_problem_hint);
                }
                break;
            case R.id.layout_jz_contribution:
                intent = new Intent(this, JZContributeActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_login_first:
                intent = new Intent(this, LoginActivity.class);
                intent.putExtra("from_activity", "from_newsMain");
                startActivity(intent);
                break;
            case R.id.layout_set_channel_show:
                intent = new Intent(this, SetSubscibeActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_my_collect:
                intent = new Intent(this, MyInfoActivity.class);
                intent.putExtra("show_flag", "my_collect");
                startActivity(intent);
                break;
            case R.id.layout_my_comment:
                // Collections open without a login check. Comments need a stored user; without
                // one, a dialog offers the login screen or dismissal.
                if (!this.userSession.hasUsers()) {
                    DialogBuilder dialog = new DialogBuilder(this);
                    dialog.setTitle(R.string.prompt).setMessage(R.string.please_login_first)
                            .setPositiveButton(R.string.login, new NewsMainLoginListener(this))
                            .setNegativeButton(new NewsMainDismissClickListener(this));
                    Dialog alertDialog = dialog.create();
                    DialogUtils.setupDialog(alertDialog);
                    alertDialog.show();
                } else {
                    intent = new Intent(this, MyInfoActivity.class);
                    intent.putExtra("show_flag", "my_comment");
                    startActivity(intent);
                }
                break;
            case R.id.layout_function_introduce:
                intent = new Intent(this, GuideActivity.class);
                intent.putExtra("function_introduce", "function_introduce");
                startActivity(intent);
                break;
            case R.id.layout_thanks_list:
                intent = new Intent(this, ThanksListActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_idea_feedback:
                intent = new Intent(this, IdeaFeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_look_more:
                // Look-more page: the offset moves past the page asked for last and 10 items are
                // asked for, e.g. 0 → 20 → 30.
                pageOffset = pageOffset + pageSize;
                pageSize = 10;
                NewsMainLoadMoreTask loadNewsTask = new NewsMainLoadMoreTask(this);
                loadNewsTask.execute();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.act_news_main_page);
        instance = this;
        slidingMenu = (SlidingMenuView) findViewById(R.id.sliding_menu_view);
        channelListView = (ListView) slidingMenu.findViewById(R.id.lv_channel_list);
        ImageView channelListIcon = (ImageView) slidingMenu.findViewById(R.id.iv_channel_list);
        channelNameView = (TextView) slidingMenu.findViewById(R.id.tv_news_channel);
        // Shows the default channel's name before any channel is picked.
        channelNameView.setText(currentChannel);
        ImageView settingIcon = (ImageView) slidingMenu.findViewById(R.id.iv_setting);
        newsListView = (ListView) slidingMenu.findViewById(R.id.lv_news_list);
        reloadBar = findViewById(R.id.reload_bar);
        loadingView = findViewById(R.id.view_in_loading);

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // init for the header of the news list
        this.pullRefreshHeader = (LinearLayout) layoutInflater.inflate(R.layout.vw_news_pull_refresh, null);
        pullArrowView = (ImageView) this.pullRefreshHeader.findViewById(R.id.iv_header_arrow);
        pullProgressBar = (ProgressBar) this.pullRefreshHeader.findViewById(R.id.pb_refresh_progress);
        pullStatusText = (TextView) this.pullRefreshHeader.findViewById(R.id.tv_pull_refresh);
        lastRefreshText = (TextView) this.pullRefreshHeader.findViewById(R.id.tv_last_refresh_time);
        lastRefreshText.setText(getString(R.string.last_refresh_time) + AppUtils.getCurrentTime());

        // A view inflated with a null parent has no layout params, so full-width, wrap-height
        // params are used for measuring.
        ViewGroup.LayoutParams layoutParams = this.pullRefreshHeader.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int layoutWidth = layoutParams.width;
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, layoutWidth);
        int layoutHeight = layoutParams.height;
        // The header is measured before it is attached so its natural height is known. A fixed
        // positive height is measured exactly, while wrap or match gets an unspecified spec and
        // reports its content height.
        int childMeasuredSpecY;
        if (layoutHeight > 0) {
            childMeasuredSpecY = View.MeasureSpec.makeMeasureSpec(layoutHeight, View.MeasureSpec.EXACTLY);
        } else {
            childMeasuredSpecY = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        this.pullRefreshHeader.measure(childWidthSpec, childMeasuredSpecY);
        headerHeight = this.pullRefreshHeader.getMeasuredHeight();
        // Starts collapsed. State 4 of updatePullHeader later sets the padding to 0 to reveal it.
        this.pullRefreshHeader.setPadding(0, -headerHeight, 0, 0);
        this.pullRefreshHeader.invalidate();
        // Added first and not selectable, so it sits above the picture header and ignores item
        // clicks.
        newsListView.addHeaderView(this.pullRefreshHeader, null, false);

        arrowRotateDown = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        arrowRotateDown.setInterpolator(new LinearInterpolator());
        arrowRotateDown.setDuration(250);
        arrowRotateDown.setFillAfter(true);
        arrowRotateUp = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        arrowRotateUp.setInterpolator(new LinearInterpolator());
        arrowRotateUp.setDuration(200);
        arrowRotateUp.setFillAfter(true);

        // init for the news list view
        headerView = layoutInflater.inflate(R.layout.vw_news_list_header, null);
        headerImage = (ImageView) headerView.findViewById(R.id.iv_news_header_image);
        headerTitle = (TextView) headerView.findViewById(R.id.tv_news_header_title);
        // The picture header is selectable and is the second of the list's two headers.
        newsListView.addHeaderView(headerView, null, true);

        // init for the foot of the news list view
        loadMoreFooter = (LinearLayout) layoutInflater.inflate(R.layout.vw_news_load_more, null);
        lookMoreButton = (Button) loadMoreFooter.findViewById(R.id.btn_look_more);
        newsListView.addFooterView(loadMoreFooter);

        personalInfoLayout = slidingMenu.findViewById(R.id.layout_personal_info);
        personalInfoLayout.setOnClickListener(this);
        userNameView = (TextView) slidingMenu.findViewById(R.id.tv_user_name);
        loginButton = (Button) slidingMenu.findViewById(R.id.btn_login_first);
        loginButton.setOnClickListener(this);

        View layout = slidingMenu.findViewById(R.id.layout_binding_account);
        layout.setOnClickListener(this);
        layout = slidingMenu.findViewById(R.id.layout_my_collect);
        layout.setOnClickListener(this);
        layout = slidingMenu.findViewById(R.id.layout_my_comment);
        layout.setOnClickListener(this);
        layout = slidingMenu.findViewById(R.id.layout_set_channel_show);
        layout.setOnClickListener(this);
        layout = slidingMenu.findViewById(R.id.layout_function_introduce);
        layout.setOnClickListener(this);
        layout = slidingMenu.findViewById(R.id.layout_thanks_list);
        layout.setOnClickListener(this);
        layout = slidingMenu.findViewById(R.id.layout_idea_feedback);
        layout.setOnClickListener(this);
        layout = slidingMenu.findViewById(R.id.layout_jz_contribution);
        layout.setOnClickListener(this);

        // The stores must exist before bindNewsChannels, loadNews and updateUserName run below.
        this.channelDao = new ChannelDao(this);
        this.userSession = new UserDao(this);
        this.articleStore = new NewsDao(this);

        bindNewsChannels();
        loadNews();
        updateUserName();

        reloadBar.setOnClickListener(this);
        channelListView.setOnItemClickListener(new NewsMainColumnClickListener(this));
        channelListView.setLongClickable(false);
        channelListIcon.setOnClickListener(this);
        settingIcon.setOnClickListener(this);

        newsListView.setOnItemClickListener(new NewsItemClickListener(this));
        newsListView.setOnTouchListener(new NewsListTouchListener(this));
        newsListView.setLongClickable(false);
        lookMoreButton.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_navigation, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back press is consumed and replaced by an exit confirmation. Returning true keeps the
        // default back handling from finishing the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
            DialogBuilder dialog = new DialogBuilder(this);
            dialog.setTitle(R.string.prompt).setMessage(R.string.confirm_exit_jz_helper)
                    .setPositiveButton(R.string.ok, new NewsMainExitListener(this))
                    .setNegativeButton(new NewsMainDismissListener(this));
            Dialog alertDialog = dialog.create();
            DialogUtils.setupDialog(alertDialog);
            alertDialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Intent intent;
        switch (menuItem.getItemId()) {
            case R.id.menu_message:
                slidingMenu.scrollToPage(1);
                break;
            case R.id.menu_myCollect:
                intent = new Intent(this, MyInfoActivity.class);
                intent.putExtra("show_flag", "my_collect");
                startActivity(intent);
                break;
            case R.id.menu_setting:
                slidingMenu.scrollToPage(2);
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume so the analytics library can time each visit.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestart() {
        // Runs on return from another screen. It rebinds channels and the login state to pick up
        // changes made there.
        super.onRestart();
        bindNewsChannels();
        updateUserName();
        if (NewsMainActivity.userInfoOpened == 1) {
            slidingMenu.scrollToPage(1);
        }
        NewsMainActivity.userInfoOpened = 0;
        if (NewsMainActivity.needsReload) {
            slidingMenu.scrollToPage(1);
            refreshNews();
            NewsMainActivity.needsReload = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
