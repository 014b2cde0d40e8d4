/*
 * Covers the main news screen through the in-process test server. It checks the first page request
 * and its channel tags, the picture header and list rows, failure and reload, pull-to-refresh by
 * touch events, paging with "look more", channel switching, read marks, the settings entries and
 * menu, and the side tab widths. Requests are checked by finding the last one for a path with
 * lastRequest and comparing its JSON parameter. List positions are offset by two rows before the
 * news, so news n sits at position n + 1. The final test calls ImageLoader directly to check that
 * concurrent downloads reach the right views.
 */
package com.ixtevex.parenthelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtevex.parenthelper.cache.ImageLoader;
import com.ixtevex.parenthelper.model.News;
import com.ixtevex.parenthelper.storage.NewsDao;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import backend.AppServer;

public class NewsMainTest extends AppTestBase {

	/** News 1..count in 学龄前 (77), newest first by id; news 1 alone has a picture. */
	private void addNews(int count) {
		for (int i = 1; i <= count; i++) {
			// Only news 1 gets a picture, so it is the one the header can show.
			server.addNews(String.valueOf(i), "新闻" + i, 77, "来源", 1700000000L - i, "摘要" + i, i == 1, "<p>正文" + i + "</p>");
		}
	}

	/**
	 * Scans the recorded requests backwards, so it returns the most recent call to the path, or
	 * null if there was none.
	 */
	private AppServer.Request lastRequest(String path) {
		List<AppServer.Request> requests = server.requests();
		for (int i = requests.size() - 1; i >= 0; i--) {
			if (requests.get(i).path.equals(path)) {
				return requests.get(i);
			}
		}
		return null;
	}

	private static String title(NewsMainActivity main, int position) {
		return ((News) main.newsListView.getItemAtPosition(position)).getNewsTitle();
	}

	private static View row(NewsMainActivity main, int position) {
		ListView list = main.newsListView;
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps "look more" and waits until its page has loaded or failed. */
	private static void lookMore(final NewsMainActivity main) throws Exception {
		// The button is not clickable while its page loads. Waiting for it to become clickable
		// again covers both success and failure.
		main.lookMoreButton.performClick();
		waitUntil(() -> main.lookMoreButton.isClickable());
	}

	/** A finger on the news list, dispatched through the window as the system would. */
	private static void touch(View list, int action, int y) {
		int[] at = new int[2];
		list.getLocationInWindow(at);
		// The event is sent through the root view at 50 px in from the list's left edge and y px
		// below its top. This way the list gets it through normal touch dispatch, not a direct
		// call.
		list.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, at[0] + 50, at[1] + y, 0));
	}

	@Test
	public void newsLoadShowsPictureHeaderAndListOfChannelsAfterTheFirst() throws Exception {
		storeUser("1001", "妈妈");
		server.addNews("1", "学前有图", 77, "来源", 1700000300L, "摘要1", true, "");
		server.addNews("2", "小学无图", 50, "来源", 1700000200L, "摘要2", false, "");
		server.addNews("3", "头条新闻", 1, "来源", 1700000100L, "摘要3", true, "");
		// The items on channels 1 and 54 are left out of the list below, which holds only two
		// news.
		server.addNews("4", "高考新闻", 54, "来源", 1700000000L, "摘要4", true, "");
		final NewsMainActivity main = openMain();
		assertEquals("{\"offset\":0,\"length\":20,\"tags\":[\"学龄前\",\"小学生\",\"初中生\"]}",
				lastRequest("json.php").params.get("json"));
		// The picture request and the list request carry the same parameters.
		assertEquals(lastRequest("json.php").params, lastRequest("newsimg.php").params);
		assertEquals("教育头条", main.channelNameView.getText().toString());
		assertEquals("学前有图", main.headerTitle.getText().toString());
		assertEquals(View.VISIBLE, main.headerView.getVisibility());
		assertEquals(2, main.newsItems.size());
		// Positions 2 and 3 are the first news rows, after the two leading rows.
		assertEquals("学前有图", title(main, 2));
		assertEquals("小学无图", title(main, 3));
		assertEquals(View.VISIBLE, main.lookMoreButton.getVisibility());
		// Waits for the header picture to be decoded; its width is that of the picture served for
		// news 1.
		waitUntil(() -> ((BitmapDrawable) main.headerImage.getDrawable()).getBitmap().getWidth() == 80);
		assertEquals("妈妈", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.btn_login_first).getVisibility());
	}

	@Test
	public void failedLoadShowsReloadBarWhichRetries() throws Exception {
		addNews(3);
		noNetwork();
		NewsMainActivity main = openMain();
		View reloadBar = main.findViewById(R.id.reload_bar);
		assertEquals(View.VISIBLE, reloadBar.getVisibility());
		assertEquals(text(R.string.network_has_problem_hint), lastToast());
		// With no network, the screen makes no request at all and shows the reload bar.
		assertTrue(server.requests().isEmpty());

		// Restores a connected Wi-Fi network so the next reload reaches the server, which is down
		// for the first try.
		ConnectivityManager manager = (ConnectivityManager) context().getSystemService(ConnectivityManager.class);
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		server.setDown(true);
		reloadBar.performClick();
		waitUntil(() -> main.loadingView.getVisibility() == View.GONE);
		assertEquals(text(R.string.network_connect_failed), lastToast());
		assertEquals(View.VISIBLE, reloadBar.getVisibility());

		server.setDown(false);
		reloadBar.performClick();
		// Cancelling the loading dialog, then idling the looper, gives the load_canceled toast and
		// keeps the reload bar.
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(text(R.string.load_canceled), lastToast());
		assertEquals(View.VISIBLE, reloadBar.getVisibility());

		reloadBar.performClick();
		waitUntil(() -> main.loadingView.getVisibility() == View.GONE);
		assertEquals(View.GONE, reloadBar.getVisibility());
		assertEquals(View.VISIBLE, main.newsListView.getVisibility());
		assertEquals("新闻1", title(main, 2));
	}

	@Test
	public void pullPastThreeHeaderHeightsRefreshesFromTheStart() throws Exception {
		addNews(25);
		final NewsMainActivity main = openMain();
		lookMore(main);
		int requests = server.requests().size();
		ListView list = main.newsListView;
		// The pull distance is three header heights. The header must have been measured, or the
		// touches below would travel zero.
		int pull = main.headerHeight * 3;
		assertTrue(pull > 0);

		touch(list, MotionEvent.ACTION_DOWN, 10);
		// Half the distance only shows the pull prompt, and releasing there sends no request.
		touch(list, MotionEvent.ACTION_MOVE, 10 + pull / 2);
		assertEquals(text(R.string.pull_to_refresh), ((TextView) main.pullRefreshHeader.findViewById(R.id.tv_pull_refresh)).getText().toString());
		touch(list, MotionEvent.ACTION_UP, 10 + pull / 2);
		assertEquals(requests, server.requests().size());

		touch(list, MotionEvent.ACTION_DOWN, 10);
		touch(list, MotionEvent.ACTION_MOVE, 10 + pull / 2);
		// Three pixels past the full distance puts the header in refresh state 3. Releasing there
		// reloads from offset 0.
		touch(list, MotionEvent.ACTION_MOVE, 10 + pull + 3);
		assertEquals(3, main.refreshState);
		touch(list, MotionEvent.ACTION_UP, 10 + pull + 3);
		waitUntil(() -> main.loadingView.getVisibility() == View.GONE);
		assertEquals("{\"offset\":0,\"length\":20,\"tags\":[\"学龄前\",\"小学生\",\"初中生\"]}",
				lastRequest("json.php").params.get("json"));
		// The 25 items shown after look more are replaced by a fresh first page of 20.
		assertEquals(20, main.newsItems.size());
		// After refreshing, the header is hidden again by a negative top padding of its own
		// height.
		assertEquals(-main.headerHeight, main.pullRefreshHeader.getPaddingTop());
	}

	@Test
	public void lookMoreAppendsTheNextPageOfTen() throws Exception {
		addNews(35);
		final NewsMainActivity main = openMain();
		assertEquals(20, main.newsItems.size());
		main.lookMoreButton.performClick();
		// While its page loads, the button shows the loading text.
		assertEquals(text(R.string.in_loading), main.lookMoreButton.getText().toString());
		waitUntil(() -> main.lookMoreButton.isClickable());
		// Trace with 35 news: the first page has offset 0 and length 20. Look more asks for offset
		// 20, length 10, giving 30 items, then offset 30, length 10, of which only five exist,
		// giving 35.
		assertEquals("{\"offset\":20,\"length\":10,\"tags\":[\"学龄前\",\"小学生\",\"初中生\"]}",
				lastRequest("json.php").params.get("json"));
		assertEquals(30, main.newsItems.size());
		// Position 22 is item 21 because of the two leading rows.
		assertEquals("新闻21", title(main, 22));
		lookMore(main);
		assertEquals("{\"offset\":30,\"length\":10,\"tags\":[\"学龄前\",\"小学生\",\"初中生\"]}",
				lastRequest("json.php").params.get("json"));
		assertEquals(35, main.newsItems.size());
		assertEquals("新闻35", title(main, 36));
	}

	@Test
	public void lookMoreAfterAFailureAsksForTheFailedPageAgain() throws Exception {
		addNews(25);
		final NewsMainActivity main = openMain();
		server.setDown(true);
		lookMore(main);
		assertEquals(text(R.string.network_connect_failed), lastToast());
		// A failed page restores the button text and keeps the 20 items. The retry asks again for
		// offset 20.
		assertEquals(text(R.string.look_more), main.lookMoreButton.getText().toString());
		assertEquals(20, main.newsItems.size());
		server.setDown(false);
		lookMore(main);
		assertEquals("{\"offset\":20,\"length\":10,\"tags\":[\"学龄前\",\"小学生\",\"初中生\"]}",
				lastRequest("json.php").params.get("json"));
		assertEquals("新闻21", title(main, 22));
	}

	@Test
	public void channelSettingsReloadStartsAtTheFirstPage() throws Exception {
		addNews(36);
		final NewsMainActivity main = openMain();
		lookMore(main);
		lookMore(main);
		SetSubscibeActivity set = open(main, R.id.layout_set_channel_show, SetSubscibeActivity.class);
		GridView grid = (GridView) set.findViewById(R.id.gv_subscibe_list);
		// Selecting grid item 0 adds a fourth tag, 高中生, to the request below.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		set.findViewById(R.id.btn_ok).performClick();
		// Called directly to act as returning from the settings screen, which triggers the reload.
		main.onRestart(); // back on the main screen
		waitUntil(() -> main.loadingView.getVisibility() == View.GONE);
		String firstPage = "{\"offset\":0,\"length\":20,\"tags\":[\"学龄前\",\"小学生\",\"初中生\",\"高中生\"]}";
		assertEquals(firstPage, lastRequest("newsimg.php").params.get("json"));
		assertEquals(firstPage, lastRequest("json.php").params.get("json"));
		assertEquals(20, main.newsItems.size());
		assertEquals("新闻1", main.headerTitle.getText().toString());
	}

	@Test
	public void pickingAChannelReloadsUnderItsName() throws Exception {
		addNews(15);
		// 小学生 has no news with a picture: its header offers none
		server.addNews("50", "小学新闻", 50, "来源", 1800000000L, "摘要", false, "");
		final NewsMainActivity main = openMain();
		main.findViewById(R.id.iv_channel_list).performClick();
		// Opening the channel list sets the shared panel state to 0. Choosing a channel sets it
		// back to 1.
		assertEquals(0, NewsMainActivity.channelPanelState);
		ListView channels = (ListView) main.findViewById(R.id.lv_channel_list);
		assertEquals(4, channels.getCount());
		View channelRow = channels.getAdapter().getView(1, null, channels);
		assertEquals("学龄前", ((TextView) channelRow.findViewById(R.id.tv_channel_name)).getText().toString());
		channels.performItemClick(null, 1, 1);
		assertEquals(1, NewsMainActivity.channelPanelState);
		assertEquals("学龄前", main.channelNameView.getText().toString());
		waitUntil(() -> main.loadingView.getVisibility() == View.GONE);
		// A single channel pages in tens from offset 0, not twenty.
		assertEquals("{\"offset\":0,\"length\":10,\"tags\":[\"学龄前\"]}", lastRequest("json.php").params.get("json"));
		assertEquals(10, main.newsItems.size());
		lookMore(main);
		assertEquals("新闻11", title(main, 12));

		int requests = server.requests().size();
		// Picking the channel already shown sends no request.
		channels.performItemClick(null, 1, 1);
		assertEquals(requests, server.requests().size());
		channels.performItemClick(null, 2, 2);
		waitUntil(() -> main.loadingView.getVisibility() == View.GONE);
		assertEquals("小学生", main.channelNameView.getText().toString());
		assertEquals("小学新闻", title(main, 2));
		// With no picture for the channel, a toast appears, the header shows the no-picture text,
		// and tapping the header opens nothing.
		assertEquals(text(R.string.news_picture_load_failed), lastToast());
		assertEquals(text(R.string.no_picture), main.headerTitle.getText().toString());
		main.newsListView.performItemClick(main.headerView, 1, 1);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void openingANewsItemMarksItReadAndOpensDetails() throws Exception {
		addNews(3);
		final NewsMainActivity main = openMain();
		View row = row(main, 3);
		main.newsListView.performItemClick(row, 3, 3);
		// Tapping a row greys its title at once. Unread titles stay black, as the later check on
		// row 4 shows.
		assertEquals(0xFF666666, ((TextView) row.findViewById(R.id.tv_news_title)).getCurrentTextColor());
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("2", intent.getStringExtra("news_id"));
		assertEquals("新闻2", intent.getStringExtra("news_title"));
		assertEquals("学龄前", intent.getStringExtra("news_channel"));
		assertEquals("来源", intent.getStringExtra("news_from"));
		News read = new News();
		read.setNewsId("2");
		// The opened news is recorded in NewsDao, which is how a relaunched screen still greys it.
		assertTrue(new NewsDao(context()).exists(read));

		main.newsListView.performItemClick(main.headerView, 1, 1);
		NewsDetailsActivity details = next(main, NewsDetailsActivity.class);
		assertEquals("1", details.newsId);
		assertEquals("http://www.news-site.example/uploads/1.jpg", details.newsImageUrl);
		// A new main screen must rebuild the read marks from storage for both the header and the
		// rows.
		final NewsMainActivity again = launch(NewsMainActivity.class);
		waitUntil(() -> again.loadingView.getVisibility() == View.GONE);
		assertEquals(0xFF666666, again.headerTitle.getCurrentTextColor());
		assertEquals(0xFF666666, ((TextView) row(again, 3).findViewById(R.id.tv_news_title)).getCurrentTextColor());
		assertEquals(0xFF000000, ((TextView) row(again, 4).findViewById(R.id.tv_news_title)).getCurrentTextColor());

		// Without a network, tapping a row starts nothing and only shows the hint.
		noNetwork();
		again.newsListView.performItemClick(row(again, 4), 4, 4);
		assertNull(shadowOf(again).getNextStartedActivity());
		assertEquals(text(R.string.network_has_problem_hint), lastToast());
	}

	/**
	 * Clicks an entry on the main screen and returns the activity it started, typed as the
	 * expected screen.
	 */
	private static <T extends android.app.Activity> T open(NewsMainActivity main, int id, Class<T> screen) {
		main.findViewById(id).performClick();
		return next(main, screen);
	}

	/**
	 * Returns the intent the click started, or null when it started nothing (for example, when a
	 * dialog was shown instead).
	 */
	private static Intent click(NewsMainActivity main, int id) {
		main.findViewById(id).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void settingsEntriesMenuAndExitDialog() throws Exception {
		storeUser("1001", "妈妈");
		NewsMainActivity main = openMain();
		main.findViewById(R.id.iv_setting).performClick();
		// Opening settings sets the shared panel state to 2. The menu items below switch it
		// between 1 and 2.
		assertEquals(2, NewsMainActivity.channelPanelState);
		assertEquals("妈妈", open(main, R.id.layout_personal_info, UserInfoShowActivity.class).getIntent().getStringExtra("user_name"));
		// A static counter of how often the personal info screen was opened from here.
		assertEquals(1, NewsMainActivity.userInfoOpened);
		// Both entries open the same screen, with tab index 0 for collects and 1 for comments.
		assertEquals(0, open(main, R.id.layout_my_collect, MyInfoActivity.class).tabIndex);
		assertEquals(1, open(main, R.id.layout_my_comment, MyInfoActivity.class).tabIndex);
		open(main, R.id.layout_set_channel_show, SetSubscibeActivity.class);
		assertEquals("function_introduce", open(main, R.id.layout_function_introduce, GuideActivity.class)
				.getIntent().getStringExtra("function_introduce"));
		open(main, R.id.layout_thanks_list, ThanksListActivity.class);
		open(main, R.id.layout_idea_feedback, IdeaFeedbackActivity.class);
		open(main, R.id.layout_jz_contribution, JZContributeActivity.class);
		// The service is shared under the activity's class name, so its flag is reset before the
		// tap that should set it.
		UMSocialService social = UMServiceFactory.getUMSocialService(NewsMainActivity.class.getName(), RequestType.SOCIAL);
		social.userCenterOpened = false;
		main.findViewById(R.id.layout_binding_account).performClick();
		assertTrue(social.userCenterOpened);

		shadowOf(main).clickMenuItem(R.id.menu_message);
		assertEquals(1, NewsMainActivity.channelPanelState);
		shadowOf(main).clickMenuItem(R.id.menu_setting);
		assertEquals(2, NewsMainActivity.channelPanelState);
		shadowOf(main).clickMenuItem(R.id.menu_myCollect);
		assertEquals("my_collect", shadowOf(main).getNextStartedActivity().getStringExtra("show_flag"));

		// Back does not finish at once. It shows the exit dialog, and the negative button closes
		// the dialog while the screen stays.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog exit = ShadowDialog.getLatestDialog();
		assertEquals(text(R.string.confirm_exit_jz_helper), ((TextView) exit.findViewById(R.id.tv_dialog_message)).getText().toString());
		pressDialogButton(R.id.btn_dialog_negative);
		assertFalse(exit.isShowing());
		assertFalse(main.isFinishing());
	}

	@Test
	public void guestSettingsPromptLoginForCommentsAndOfferLogin() throws Exception {
		NewsMainActivity main = openMain();
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_login_first).getVisibility());
		Intent intent = click(main, R.id.btn_login_first);
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("from_newsMain", intent.getStringExtra("from_activity"));

		// For a guest, the comments entry starts nothing and shows the login prompt dialog
		// instead.
		assertNull(click(main, R.id.layout_my_comment));
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals(text(R.string.please_login_first), ((TextView) prompt.findViewById(R.id.tv_dialog_message)).getText().toString());
		pressDialogButton(R.id.btn_dialog_positive);
		next(main, LoginActivity.class);

		noNetwork();
		main.findViewById(R.id.layout_binding_account).performClick();
		assertEquals(text(R.string.network_has_problem_hint), lastToast());

		// Stores a user as if logged in elsewhere; onRestart must then make the personal info
		// entry clickable.
		storeUser("1001", "妈妈"); // logged in from another screen
		main.onRestart(); // back on the main screen
		assertTrue(main.findViewById(R.id.layout_personal_info).isClickable());
	}

	@Test
	public void sideTabsTakeTheirShareOfTheWidth() throws Exception {
		NewsMainActivity main = openMain();
		int width = main.slidingMenu.getMeasuredWidth();
		assertTrue(width > 0);
		// The left tab gets 0.6 of the menu width and the right 0.8, cut down by the int cast; for
		// example, a width of 480 gives 288 and 384.
		assertEquals((int) (width * 0.6), main.findViewById(R.id.left_sliding_tab).getMeasuredWidth());
		assertEquals((int) (width * 0.8), main.findViewById(R.id.right_sliding_tab).getMeasuredWidth());
	}

	@Test
	public void picturesLoadedTogetherEachReachTheirOwnRow() throws Exception {
		final List<Object[]> shown = new ArrayList<Object[]>();
		ImageLoader loader = new ImageLoader(context());
		String[] urls = { "http://www.news-site.example/uploads/a.jpg", "http://www.news-site.example/uploads/b.jpg" };
		ImageView[] rows = { new ImageView(context()), new ImageView(context()) };
		for (int i = 0; i < 2; i++) {
			// Both downloads start before either finishes, so the callbacks may come in any order.
			// Each one records the bitmap, view and url it was given.
			loader.display(urls[i], rows[i], (bitmap, view, url) -> shown.add(new Object[] { bitmap, view, url }));
		}
		waitUntil(() -> shown.size() == 2);
		for (Object[] call : shown) {
			// Matches each callback to its row by url, since the order is not fixed.
			int row = call[2].equals(urls[0]) ? 0 : 1;
			assertEquals(rows[row], call[1]);
			// The delivered bitmap must match a fresh download of the same url, proving the two
			// pictures were not swapped.
			assertEquals(ImageLoader.downloadBitmap(urls[row]).getPixel(0, 0), ((Bitmap) call[0]).getPixel(0, 0));
		}
		// Two different urls show each picture was delivered once, not one of them twice.
		assertFalse(shown.get(0)[2].equals(shown.get(1)[2]));
	}
}
