/*
 * Drives the onboarding flow under Robolectric: the welcome screen's timed or version-checked
 * hand-off, its update dialog, the paged guide, the first channel picker and the push-click
 * receiver. Each test prepares shared preferences, the shared test server or the package manager.
 * It then launches a screen, moves the main looper on or polls with waitUntil, and inspects the
 * next started intent. laterRun has to run before the welcome screen is launched, because the
 * "first_time" flag it clears is what sends the first run to the guide instead of the version
 * check.
 */
package com.ixtevex.parenthelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixtevex.parenthelper.model.Channel;
import com.ixtevex.parenthelper.storage.ChannelDao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class OnboardingTest extends AppTestBase {

	/**
	 * commit writes synchronously, so the flag is stored before the activity under test reads it;
	 * the later-run tests depend on that.
	 */
	private static void laterRun() {
		context().getSharedPreferences("native_user_data", Context.MODE_PRIVATE).edit()
				.putBoolean("first_time", false).commit();
	}

	/**
	 * Needed where the next screen starts after network work rather than after a fixed delay.
	 * Peeking leaves the intent queued, so the final get returns that same intent and removes it.
	 */
	private static Intent awaitStarted(final Activity from) throws Exception {
		waitUntil(new Condition() {
			public boolean holds() {
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(from).getNextStartedActivity();
	}

	/**
	 * Indicators are compared by the resource id their drawable was created from, not by drawable
	 * instances.
	 */
	private static int drawableRes(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void firstRunShowsGuideAfterThreeSeconds() throws Exception {
		WelcomeActivity welcome = launch(WelcomeActivity.class);
		// 2900 ms must start nothing; the further 200 ms brings the total to 3100 ms, past three
		// seconds, when the guide must open.
		shadowOf(Looper.getMainLooper()).idleFor(2900, TimeUnit.MILLISECONDS);
		assertEquals(null, shadowOf(welcome).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
		next(welcome, GuideActivity.class);
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void laterRunChecksVersionThenOpensMainForStoredUser() throws Exception {
		laterRun();
		// The stored id and name must come back unchanged as the user_id and user_name extras of
		// the main-screen intent.
		storeUser("1001", "13800000001");
		WelcomeActivity welcome = launch(WelcomeActivity.class);
		Intent main = awaitStarted(welcome);
		assertEquals(NewsMainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("1001", main.getStringExtra("user_id"));
		assertEquals("13800000001", main.getStringExtra("user_name"));
		// The first recorded request is the version check, so the check happens before the main
		// screen opens.
		assertEquals("getver.php", server.requests().get(0).path);
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void laterRunWithoutNetworkSkipsCheckAndOpensLogin() throws Exception {
		laterRun();
		// Without a network no request is made at all, and the 3-second timer leads to login
		// instead.
		noNetwork();
		WelcomeActivity welcome = launch(WelcomeActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		next(welcome, LoginActivity.class);
		assertTrue(server.requests().isEmpty());
	}

	@Test
	public void failedVersionCheckGoesOn() throws Exception {
		laterRun();
		// The down server still receives exactly one request; its failure must let the flow go on
		// to login rather than stall.
		server.setDown(true);
		WelcomeActivity welcome = launch(WelcomeActivity.class);
		Intent login = awaitStarted(welcome);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(1, server.requests().size());
	}

	/** A later run whose version check finds a newer version: waits for its dialog. */
	private WelcomeActivity updateDialog() throws Exception {
		// The newer version makes the welcome screen stop and show a dialog instead of moving on.
		laterRun();
		server.setVersion("2.0", "http://dl.example/parenthelper.apk", true);
		WelcomeActivity welcome = launch(WelcomeActivity.class);
		waitUntil(new Condition() {
			public boolean holds() {
				return ShadowDialog.getLatestDialog() != null;
			}
		});
		// Nothing may start while the dialog shows, so only the button pressed decides the next
		// step.
		assertNull(shadowOf(welcome).peekNextStartedActivity());
		return welcome;
	}

	@Test
	public void newerVersionDialogOkOpensDownload() throws Exception {
		WelcomeActivity welcome = updateDialog();
		// No stock browser here: the link opens in whatever app views it.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// With checkActivities on, starting an intent that nothing resolves throws. Registering a
		// viewer with a VIEW, DEFAULT, http filter gives the download intent a target.
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.View");
		IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
		links.addCategory(Intent.CATEGORY_DEFAULT);
		links.addDataScheme("http");
		shadowOf(context().getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(context().getPackageManager()).addIntentFilterForActivity(browser, links);
		pressDialogButton(R.id.btn_dialog_positive);
		// The download is a plain ACTION_VIEW of the update link; the welcome screen finishes and
		// the dialog is dismissed.
		Intent download = shadowOf(welcome).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://dl.example/parenthelper.apk", download.getDataString());
		assertTrue(welcome.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void newerVersionDialogCancelGoesOn() throws Exception {
		WelcomeActivity welcome = updateDialog();
		// Cancel dismisses the dialog and resumes the normal later-run path to login.
		pressDialogButton(R.id.btn_dialog_negative);
		next(welcome, LoginActivity.class);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Presses the start button that the last page shows. */
	private static void pressStart(ViewPager pager) {
		// Idling lets the pager lay out its pages first. The pager's children are only the pages
		// it currently holds, so each one is checked and only a visible start button is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View start = pager.getChildAt(i).findViewById(R.id.btn_guide_start);
			if (start.getVisibility() == View.VISIBLE) {
				start.performClick();
			}
		}
	}

	@Test
	public void guideIndicatorFollowsPagesAndEndOpensChannelPicker() {
		GuideActivity guide = launch(GuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
		// Pages are indexed 0 to 3. Index 1 marks the second indicator selected and the first
		// normal; moving on to 3 leaves the fourth selected and the third normal.
		pager.setCurrentItem(1);
		assertEquals(R.drawable.ic_guide_page_normal, drawableRes(guide.page1Image));
		assertEquals(R.drawable.ic_guide_page_selected, drawableRes(guide.page2Image));
		pager.setCurrentItem(2);
		pager.setCurrentItem(3);
		assertEquals(R.drawable.ic_guide_page_normal, drawableRes(guide.page3Image));
		assertEquals(R.drawable.ic_guide_page_selected, drawableRes(guide.page4Image));
		pressStart(pager);
		next(guide, SubscibeActivity.class);
		assertTrue(guide.isFinishing());
	}

	@Test
	public void guideFromSettingsJustCloses() {
		// With the "function_introduce" extra, start only finishes the guide and opens nothing.
		Intent intent = new Intent(context(), GuideActivity.class)
				.putExtra("function_introduce", "function_introduce");
		GuideActivity guide = launch(GuideActivity.class, intent);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
		pager.setCurrentItem(3);
		pressStart(pager);
		assertNull(shadowOf(guide).getNextStartedActivity());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void channelPickerSavesToggledChannelsAndOpensLogin() {
		SubscibeActivity picker = launch(SubscibeActivity.class);
		// Launching the picker seeds 13 channels with 4 selected; the grid lists 9 of them.
		ChannelDao channels = new ChannelDao(context());
		assertEquals(13, channels.getAllChannels().size());
		assertEquals(4, channels.getSelectedChannels().size());
		GridView grid = (GridView) picker.findViewById(R.id.gv_channel_list);
		assertEquals(9, grid.getAdapter().getCount());
		// The grid must be laid out before click can fetch its child views.
		shadowOf(Looper.getMainLooper()).idle();
		// Position 0 is toggled once, to selected. Position 2 is toggled twice and ends
		// unselected, so 4 + 1 = 5 channels are saved. Position 0 is names[4] and position 2 is
		// names[6].
		click(grid, 0);
		click(grid, 2);
		click(grid, 2);
		picker.findViewById(R.id.btn_enter_into).performClick();

		List<String> selected = new ArrayList<String>();
		for (Channel channel : channels.getSelectedChannels()) {
			selected.add(channel.getChannelName());
		}
		String[] names = context().getResources().getStringArray(R.array.channel_name_array);
		assertEquals(5, selected.size());
		assertTrue(selected.contains(names[4]));
		assertFalse(selected.contains(names[6]));
		// Entering also clears the first-run flag; the read defaults to true, so a missing key
		// fails the check.
		assertFalse(context().getSharedPreferences("native_user_data", Context.MODE_PRIVATE)
				.getBoolean("first_time", true));
		next(picker, LoginActivity.class);
		assertTrue(picker.isFinishing());
	}

	private static void click(GridView grid, int position) {
		// GridView children cover only the visible items, so the adapter position is shifted by
		// the first visible position; the position also serves as the item id.
		View item = grid.getChildAt(position - grid.getFirstVisiblePosition());
		grid.performItemClick(item, position, position);
	}

	@Test
	public void pushClickOpensWelcomeWithNotice() {
		// Sends the push library's notification-click broadcast. The receiver must start the
		// welcome screen with the title and content copied to notice_title and notice_content, and
		// that start is recorded on the application.
		Intent click = new Intent("com.baidu.android.pushservice.action.notification.CLICK")
				.putExtra("notification_title", "新学期")
				.putExtra("notification_content", "开学须知");
		context().sendBroadcast(click);
		shadowOf(Looper.getMainLooper()).idle();
		Intent welcome = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
		assertEquals("新学期", welcome.getStringExtra("notice_title"));
		assertEquals("开学须知", welcome.getStringExtra("notice_content"));
	}
}
