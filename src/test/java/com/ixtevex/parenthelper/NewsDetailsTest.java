/*
 * Checks the news details screen and the news comments screen against the in-process test server.
 * Details are reached by tapping a row on the main screen and waiting for the loading view to go
 * away. The tests then inspect the HTML handed to the WebView, the back handling, the reload bar,
 * sharing, collecting and commenting. Several tests switch the server down or leave the user a
 * guest to reach the failure and login-prompt branches. Collects are read back through CollectDao,
 * and posted comments through the server's stored list.
 */
package com.ixtevex.parenthelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtevex.parenthelper.model.Collect;
import com.ixtevex.parenthelper.storage.CollectDao;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;
import java.util.List;

import backend.AppServer;

public class NewsDetailsTest extends AppTestBase {

	/** News 1..3 in 学龄前, newest first by id; news 1 has a picture. */
	private void addNews() {
		for (int i = 1; i <= 3; i++) {
			// Titles contain < and > so the page assertions can check HTML escaping. Timestamps
			// fall with i, which makes news 1 the newest.
			server.addNews(String.valueOf(i), "新闻<" + i + ">", 77, "来源" + i, 1700000000L - i, "摘要", i == 1, "<p>正文" + i + "</p>");
		}
	}

	private static String logIn() throws Exception {
		// Registers the number and stores the returned user id as the logged-in user, under the
		// same number as name; returns that id.
		return storeUser(register("13800000000"), "13800000000");
	}

	/** Taps the row of that news item on the main screen and waits for its details to load. */
	private static NewsDetailsActivity tapRow(NewsMainActivity main, int newsId) throws Exception {
		ListView list = main.newsListView;
		// The list has two rows before the news, and news 1..3 come in id order, so position
		// newsId + 1 is that news. A view is built with getView so the click has a row to act on.
		list.performItemClick(list.getAdapter().getView(newsId + 1, null, list), newsId + 1, newsId + 1);
		final NewsDetailsActivity details = next(main, NewsDetailsActivity.class);
		// The loading view turns GONE whether the load succeeded or failed, so later assertions
		// decide which.
		waitUntil(() -> details.loadingView.getVisibility() == View.GONE);
		return details;
	}

	private NewsDetailsActivity openDetails(int newsId) throws Exception {
		return tapRow(openMain(), newsId);
	}

	private static String dialogMessage() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message)).getText().toString();
	}

	@Test
	public void detailsShowTitleHeaderAndBodyAndBackWalksHistory() throws Exception {
		addNews();
		NewsDetailsActivity details = openDetails(2);
		assertEquals("家长小助手-学龄前", ((TextView) details.findViewById(R.id.tv_channe_tag)).getText().toString());
		// The last request carries the news id as cid, proving the details were asked for news 2.
		assertEquals("2", server.requests().get(server.requests().size() - 1).params.get("cid"));
		ShadowWebView web = shadowOf(details.webView);
		String page = web.getLastLoadDataWithBaseURL().data;
		// The title is written escaped into the header div.
		assertTrue(page, page.contains(">新闻&lt;2&gt;</div>"));
		assertTrue(page, page.contains("来源：来源2&nbsp;&nbsp;2023-11-1"));
		assertTrue(page, page.endsWith("<p>正文2</p>"));
		assertEquals(View.VISIBLE, details.contentLayout.getVisibility());

		// While the WebView can go back, both the back icon and the back key call goBack instead
		// of finishing: two invocations in total.
		web.setCanGoBack(true);
		click(details, R.id.iv_back);
		details.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(2, web.getGoBackInvocations());
		assertFalse(details.isFinishing());
		web.setCanGoBack(false);
		click(details, R.id.iv_back);
		assertTrue(details.isFinishing());
	}

	@Test
	public void failedDetailsShowReloadBarWhichRetries() throws Exception {
		addNews();
		NewsMainActivity main = openMain();
		// Going down after the main screen has loaded makes only the details request fail.
		server.setDown(true);
		final NewsDetailsActivity details = tapRow(main, 3);
		assertEquals(text(R.string.network_connect_failed), lastToast());
		assertEquals(View.VISIBLE, details.reloadBar.getVisibility());
		assertFalse(details.shareButton.isEnabled());
		assertFalse(details.commentInput.isEnabled());

		server.setDown(false);
		click(details, R.id.reload_bar);
		// The loading dialog is cancelled before the task finishes. Idling the main looper then
		// runs the posted cancel handling, so its toast can be read.
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(text(R.string.load_canceled), lastToast());
		assertEquals(View.VISIBLE, details.reloadBar.getVisibility());

		click(details, R.id.reload_bar);
		waitUntil(() -> details.loadingView.getVisibility() == View.GONE);
		assertEquals(View.GONE, details.reloadBar.getVisibility());
		assertTrue(details.shareButton.isEnabled());
		assertTrue(shadowOf(details.webView).getLastLoadDataWithBaseURL().data.endsWith("<p>正文3</p>"));
	}

	@Test
	public void shareOpensThePanelWithTextAndThumbnail() throws Exception {
		addNews();
		// The share service is shared under this key, so its fields are cleared to make sure the
		// values asserted below come from this test.
		UMSocialService share = UMServiceFactory.getUMSocialService("NewsDetailsActivity", RequestType.SOCIAL);
		share.shareContent = null;
		share.shareMedia = null;
		NewsDetailsActivity details = openDetails(1);
		click(details, R.id.iv_share);
		Intent chooser = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("【新闻<1>】http://www.share.example/fenxiang.php?aid=1 (来自：手机家长小助手 http://www.share.example )\n",
				send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("http://www.share.example/fenxiang.php?aid=1", share.shareMedia.targetUrl);
		// The thumbnail is built from news 1's downloaded picture, whose request for 1.jpg is
		// checked on the next line.
		assertEquals(150, share.shareMedia.bitmap.getWidth());
		assertTrue(server.requests().toString().contains("1.jpg"));
	}

	/**
	 * Writes collects straight into the local table, bypassing the server, so the tests can fill
	 * it up to a chosen count.
	 */
	private static void collectLocally(CollectDao collects, int from, int to) {
		for (int i = from; i <= to; i++) {
			Collect collect = new Collect();
			collect.setNewsId(String.valueOf(i));
			collect.setNewsTitle("旧闻");
			collect.setNewsChannel("学龄前");
			collect.setNewsFrom("来源");
			collect.setNewsImageUrl("");
			collect.setCollectTime("2024-01-01 08:00:00");
			collects.add(collect);
		}
	}

	@Test
	public void guestCollectsUpToFiveLocallyThenIsAskedToLogIn() throws Exception {
		addNews();
		NewsDetailsActivity details = openDetails(1);
		CollectDao collects = new CollectDao(context());
		click(details, R.id.iv_collect);
		assertEquals(text(R.string.collect_success), lastToast());
		assertTrue(collects.isCollected("1"));
		click(details, R.id.iv_collect);
		assertEquals(text(R.string.cancel_collect), lastToast());
		assertFalse(collects.isCollected("1"));

		// Trace: the table is empty after the cancel, 11..14 adds four, and the tap on news 1
		// makes five. Un-collecting brings it back to four and 15 restores five. The next tap is
		// then refused with the limit dialog.
		collectLocally(collects, 11, 14);
		click(details, R.id.iv_collect);
		assertEquals(5, collects.getAll().size());
		click(details, R.id.iv_collect);
		collectLocally(collects, 15, 15);
		click(details, R.id.iv_collect);
		assertFalse(collects.isCollected("1"));
		assertEquals(text(R.string.collect_num_more_than_five), dialogMessage());
		// Guest collects never reach the server.
		assertFalse(server.requests().toString().contains("favor"));
		pressDialogButton(R.id.btn_dialog_positive);
		next(details, LoginActivity.class);
		// Choosing to log in also finishes the details screen.
		assertTrue(details.isFinishing());
	}

	@Test
	public void loggedInCollectGoesThroughTheServerThenTheLocalTable() throws Exception {
		addNews();
		String userId = logIn();
		NewsDetailsActivity details = openDetails(2);
		CollectDao collects = new CollectDao(context());
		// Five local rows already exist, yet a logged-in collect still succeeds, so the five-item
		// limit applies only to guests.
		collectLocally(collects, 11, 15);
		click(details, R.id.iv_collect);
		waitUntil(() -> collects.isCollected("2"));
		assertEquals(text(R.string.collect_success), lastToast());
		assertEquals(Collections.singletonList("2"), server.favouritesOf(userId));

		// A failed server un-collect must keep the local row, so the server and the table stay in
		// step.
		server.setDown(true);
		click(details, R.id.iv_collect);
		waitUntil(() -> text(R.string.cancel_collect_failed).equals(lastToast()));
		assertTrue(collects.isCollected("2"));

		server.setDown(false);
		click(details, R.id.iv_collect);
		waitUntil(() -> !collects.isCollected("2"));
		assertEquals(text(R.string.cancel_collect), lastToast());
		assertTrue(server.favouritesOf(userId).isEmpty());

		// A failed collect leaves the table without the row.
		server.setDown(true);
		click(details, R.id.iv_collect);
		waitUntil(() -> text(R.string.collect_failed_check_network).equals(lastToast()));
		assertFalse(collects.isCollected("2"));
	}

	@Test
	public void commentFromDetailsIsCheckedPostedAndOpensComments() throws Exception {
		addNews();
		String userId = logIn();
		final NewsDetailsActivity details = openDetails(2);
		click(details, R.id.et_input_comment);
		// An empty comment is not posted; instead the hint changes to the prompt.
		click(details, R.id.btn_comment);
		assertEquals(text(R.string.input_comment_first_prompt), details.commentInput.getHint().toString());
		// Builds a run of 71 identical characters: one over the 70 that the screen accepts a few
		// lines below.
		details.commentInput.setText(new String(new char[71]).replace('\0', '好'));
		click(details, R.id.btn_comment);
		assertEquals(text(R.string.comment_not_more_than_70_prompt), lastToast());
		assertTrue(server.comments().isEmpty());

		details.commentInput.setText(new String(new char[70]).replace('\0', '好'));
		server.setDown(true);
		click(details, R.id.btn_comment);
		waitUntil(() -> text(R.string.comment_failed).equals(lastToast()));
		// A failed post starts no other screen.
		assertNull(shadowOf(details).getNextStartedActivity());

		server.setDown(false);
		click(details, R.id.btn_comment);
		// A successful post opens the comments screen, which then loads the new comment.
		final NewsCommentActivity comments = awaitNext(details, NewsCommentActivity.class);
		waitUntil(() -> comments.commentList.getCount() == 1);
		assertEquals(text(R.string.comment_success), lastToast());
		assertEquals("", details.commentInput.getText().toString());
		List<AppServer.Comment> stored = server.comments();
		assertEquals(1, stored.size());
		assertEquals(userId, stored.get(0).userId);
		assertEquals("2", stored.get(0).newsId);
		// The stored title keeps the raw < and > unescaped.
		assertEquals("新闻<2>", stored.get(0).title);
		assertEquals(70, stored.get(0).text.length());
		assertEquals("新闻<2>", ((TextView) comments.findViewById(R.id.tv_news_title)).getText().toString());
	}

	@Test
	public void guestTappingTheCommentInputIsAskedToLogIn() throws Exception {
		addNews();
		NewsDetailsActivity details = openDetails(3);
		assertEquals(text(R.string.login_first), details.commentInput.getHint().toString());
		click(details, R.id.et_input_comment);
		assertEquals(text(R.string.please_login_first), dialogMessage());
		pressDialogButton(R.id.btn_dialog_positive);
		next(details, LoginActivity.class);

		// Stores a login as if returning from the login screen; the same tap then focuses the
		// input instead of prompting.
		logIn(); // back from logging in
		click(details, R.id.et_input_comment);
		assertTrue(details.commentInput.isFocused());
		assertTrue(details.commentButton.isEnabled());
	}

	private NewsCommentActivity openComments() {
		// Starts the comments screen directly for news 2 with the extras the details screen would
		// pass.
		Intent intent = new Intent(context(), NewsCommentActivity.class).putExtra("news_id", "2")
				.putExtra("news_title", "新闻<2>").putExtra("news_column", "学龄前");
		return launch(NewsCommentActivity.class, intent);
	}

	@Test
	public void commentsScreenListsTheNewsCommentsAndPostsOne() throws Exception {
		addNews();
		server.addComment("13900000000", "2", "第一条");
		// A comment on news 3, which the screen for news 2 must leave out.
		server.addComment("13900000000", "3", "别的新闻");
		String userId = logIn();
		final NewsCommentActivity screen = openComments();
		final ListView list = screen.commentList;
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(1, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("第一条", ((TextView) row.findViewById(R.id.tv_comment_content)).getText().toString());
		// The author line shows "来自：" followed by the commenter's number.
		assertEquals("来自：13900000000", ((TextView) row.findViewById(R.id.tv_comment_from)).getText().toString());

		click(screen, R.id.btn_comment);
		assertEquals(text(R.string.input_comment_first_prompt), screen.commentInput.getHint().toString());
		screen.commentInput.setText("说得好");
		click(screen, R.id.btn_comment);
		waitUntil(() -> list.getCount() == 2);
		assertEquals(text(R.string.comment_success), lastToast());
		assertEquals("", screen.commentInput.getText().toString());
		// Index 2 because two comments were seeded before this post.
		assertEquals(userId, server.comments().get(2).userId);
		// The new comment appears at row 0, ahead of the older one.
		assertEquals("说得好", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_comment_content)).getText().toString());

		server.setDown(true);
		screen.commentInput.setText("再说一句");
		click(screen, R.id.btn_comment);
		waitUntil(() -> text(R.string.network_connect_failed).equals(lastToast()));
		// A failed post keeps the typed text and stores nothing: the count stays at three.
		assertEquals("再说一句", screen.commentInput.getText().toString());
		assertEquals(3, server.comments().size());
	}

	@Test
	public void guestOnCommentsScreenIsAskedToLogIn() throws Exception {
		addNews();
		NewsCommentActivity screen = openComments();
		click(screen, R.id.et_input_comment);
		assertEquals(text(R.string.please_login_first), dialogMessage());
		// The negative button only closes the prompt; the screen stays open.
		pressDialogButton(R.id.btn_dialog_negative);
		assertFalse(screen.isFinishing());
		click(screen, R.id.btn_comment);
		pressDialogButton(R.id.btn_dialog_positive);
		next(screen, LoginActivity.class);
		assertTrue(screen.isFinishing());
		assertTrue(server.comments().isEmpty());

		// A fresh screen, since the previous one finished when the guest chose to log in.
		NewsCommentActivity again = openComments();
		logIn(); // back from logging in
		click(again, R.id.et_input_comment);
		assertTrue(again.commentInput.isFocused());
	}
}
