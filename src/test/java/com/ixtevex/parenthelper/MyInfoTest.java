/*
 * Exercises the screen that lists a logged-in user's collected news and comments, using data
 * seeded on the in-process test server. The screen is reached either through the main screen's
 * settings panel or started directly with a "show_flag" extra. Loads and deletes run in background
 * tasks, so every check waits with waitUntil on the list's row count or on the latest toast before
 * asserting. The assertions then compare the rows, the server's favourites and comments, and the
 * local CollectDao table. The @Before step seeds the channels before each test, because the main
 * screen is opened later.
 */
package com.ixtevex.parenthelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.ixtevex.parenthelper.network.FavoriteApi;
import com.ixtevex.parenthelper.network.HttpUtil;
import com.ixtevex.parenthelper.storage.CollectDao;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** My collects and my comments (MyInfoActivity), with their error paths. */
public class MyInfoTest extends AppTestBase {

	/**
	 * Used both to register the user and as the author key for seeded comments. That is why the
	 * comments added in myCommentsListOpenAndDelete belong to the stored user.
	 */
	private static final String TEL = "13800000000";

	@Before
	public void firstRunDone() {
		// The panel state is static, so it keeps its value from one test to the next; resetting it
		// here gives every test the same starting state.
		NewsMainActivity.channelPanelState = 1;
		launch(SubscibeActivity.class); // seeds the channels, as the first run does
	}

	/** Opens the main screen's settings panel and taps the entry. */
	private static NewsMainActivity tapSetting(int entry) {
		NewsMainActivity main = launch(NewsMainActivity.class);
		// The settings panel must be opened before its entry can be tapped. Callers read the
		// started activity from the returned main screen.
		main.findViewById(R.id.iv_setting).performClick();
		main.findViewById(entry).performClick();
		return main;
	}

	/** MyInfoActivity started as the settings entries start it. */
	private static MyInfoActivity myInfo(String flag) {
		return launch(MyInfoActivity.class,
				new Intent(context(), MyInfoActivity.class).putExtra("show_flag", flag));
	}

	private static ListView list(MyInfoActivity my) {
		return (ListView) my.findViewById(R.id.lv_my_info);
	}

	private static void waitForRows(final ListView list, final int rows) throws Exception {
		// The adapter stays null until a load succeeds (listsFailWhenServerDown asserts that), so
		// it is null-checked before its count.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
	}

	private static void waitForToast(final int resId) throws Exception {
		waitUntil(() -> text(resId).equals(lastToast()));
	}

	/** Taps the row in edit mode, which deletes it. */
	private static void deleteRow(MyInfoActivity my, int row) {
		// Edit mode is switched on first. Without it, an item click opens the news, as the tests'
		// open steps show.
		my.findViewById(R.id.btn_edit).performClick();
		list(my).performItemClick(null, row, row);
	}

	private String news(String id) {
		// The id is reused as title suffix and body, and is returned so calls can be joined into
		// the "a|b" list that addAllFavorites takes.
		server.addNews(id, "新闻" + id, 50, "来源", 1700000000L, "", true, "<p>" + id + "</p>");
		return id;
	}

	/** A user registered on the server and stored as logged in. */
	private static String user() throws Exception {
		return storeUser(register(TEL), TEL);
	}

	@Test
	public void myCollectsListOpenAndDelete() throws Exception {
		String uid = user();
		// Favourites are added on the server only; the local table is filled by the screen's load,
		// which the next assertions check.
		FavoriteApi.addAllFavorites(uid, news("a") + "|" + news("b"));
		MyInfoActivity my = next(tapSetting(R.id.layout_my_collect), MyInfoActivity.class);
		waitForRows(list(my), 2);
		assertEquals("a|b", new CollectDao(context()).joinNewsIds());

		// Row 0 opens b although the table joins as "a|b", so the list shows collects in the
		// reverse of the table's order.
		list(my).performItemClick(null, 0, 0);
		assertEquals("b", next(my, NewsDetailsActivity.class).newsId);

		// Deleting row 0 removes b, which must vanish from both the server and the local table.
		deleteRow(my, 0);
		waitForToast(R.string.delete_success);
		waitForRows(list(my), 1);
		assertEquals(Arrays.asList("a"), server.favouritesOf(uid));
		assertEquals("a", new CollectDao(context()).joinNewsIds());
	}

	@Test
	public void myCommentsListOpenAndDelete() throws Exception {
		news("a");
		server.addComment(TEL, "a", "第一条");
		server.addComment(TEL, "a", "第二条");
		storeUser(server.userIdFor(TEL), TEL);
		MyInfoActivity my = next(tapSetting(R.id.layout_my_comment), MyInfoActivity.class);
		waitForRows(list(my), 2);

		// Both comments belong to news a, so either row opens it.
		list(my).performItemClick(null, 1, 1);
		assertEquals("a", next(my, NewsDetailsActivity.class).newsId);

		// Row 0 is the later comment "第二条", which is why only "第一条" remains on the server.
		deleteRow(my, 0);
		waitForToast(R.string.delete_success);
		waitForRows(list(my), 1);
		assertEquals(1, server.comments().size());
		assertEquals("第一条", server.comments().get(0).text);
	}

	@Test
	public void guestGetsLoginPromptOnBoth() throws Exception {
		MyInfoActivity my = next(tapSetting(R.id.layout_my_collect), MyInfoActivity.class);
		pressDialogButton(R.id.btn_dialog_positive);
		next(my, LoginActivity.class);

		NewsMainActivity main = tapSetting(R.id.layout_my_comment);
		pressDialogButton(R.id.btn_dialog_positive);
		next(main, LoginActivity.class);
		// A guest is never sent to the server: no request path may start with "My".
		assertTrue(server.requests().stream().noneMatch(r -> r.path.startsWith("My")));
	}

	@Test
	public void listsFailWhenServerDown() throws Exception {
		// The favourite is stored before the server goes down, so only the screen's load fails.
		FavoriteApi.addAllFavorites(user(), news("a"));
		server.setDown(true);
		MyInfoActivity my = myInfo("my_collect");
		waitForToast(R.string.network_connect_failed);
		assertNull(list(my).getAdapter());
		// A failed load leaves the local collect table empty rather than half-filled.
		assertEquals(0, new CollectDao(context()).getAll().size());

		// Clears the earlier toast so the wait below can only match the comment tab's own failure.
		ShadowToast.reset();
		my.findViewById(R.id.btn_my_comment).performClick();
		waitForToast(R.string.network_connect_failed);
		assertNull(list(my).getAdapter());
	}

	@Test
	public void deleteRefusedByServerKeepsTheItem() throws Exception {
		String uid = user();
		FavoriteApi.addAllFavorites(uid, news("a"));
		MyInfoActivity my = myInfo("my_collect");
		waitForRows(list(my), 1);
		// The item is removed behind the screen's back, so the screen's delete is refused and the
		// local row must survive.
		FavoriteApi.deleteFavorite(uid, "a"); // gone on the server meanwhile
		deleteRow(my, 0);
		waitForToast(R.string.delete_failed);
		assertTrue(new CollectDao(context()).isCollected("a"));

		String cid = server.addComment(TEL, "a", "评论");
		my = myInfo("my_comment");
		waitForRows(list(my), 1);
		// Deletes the comment directly through the endpoint, so the screen's later delete fails
		// and its row stays.
		HttpUtil.post("http://www.news-site.example/Delcomment.php",
				Collections.singletonMap("cid", cid), "UTF-8");
		ShadowToast.reset();
		deleteRow(my, 0);
		waitForToast(R.string.delete_failed);
		assertEquals(1, list(my).getAdapter().getCount());
	}

	@Test
	public void cancelledLoadAndDeleteChangeNothing() throws Exception {
		String uid = user();
		FavoriteApi.addAllFavorites(uid, news("a"));
		MyInfoActivity my = myInfo("my_collect");
		waitForRows(list(my), 1);

		// Background tasks wait from here on, so the loading dialog is cancelled first.
		ShadowPausedAsyncTask.overrideExecutor(task -> { });
		deleteRow(my, 0);
		ShadowDialog.getLatestDialog().cancel();
		waitForToast(R.string.delete_canceled);
		assertEquals(Arrays.asList("a"), server.favouritesOf(uid));
		assertTrue(new CollectDao(context()).isCollected("a"));

		// This load never runs either; cancelling its dialog must show the load-failed prompt and
		// leave the list without an adapter.
		my = myInfo("my_comment");
		ShadowDialog.getLatestDialog().cancel();
		waitForToast(R.string.comment_list_load_failed_prompt);
		assertNull(list(my).getAdapter());
	}
}
