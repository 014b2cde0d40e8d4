/*
 * Exercises the screens reached from the main screen's settings panel: user info editing and
 * logout, channel settings with a main-screen reload, the thanks web page, and feedback and
 * contribution forms. Before each test the static state of NewsMainActivity is set and the channel
 * picker is launched to seed channels. Network results come from the shared server, which records
 * requests, user info and feedback and can be forced down. Cancel paths swap in an AsyncTask
 * executor that never runs its tasks, so the progress dialog stays up to be cancelled. Results
 * arrive after background work, so toasts are awaited by polling.
 */
package com.ixtevex.parenthelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.social.core.BaiduSocialException;
import com.baidu.social.core.BaiduSocialListener;
import com.baidu.sociallogin.BaiduSocialLogin;
import com.ixtevex.parenthelper.model.Collect;
import com.ixtevex.parenthelper.model.User;
import com.ixtevex.parenthelper.storage.ChannelDao;
import com.ixtevex.parenthelper.storage.CollectDao;
import com.ixtevex.parenthelper.storage.UserDao;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.AppServer;

/** User info, channel settings, thanks, feedback and contribution. */
public class SettingsPagesTest extends AppTestBase {

	private static final String TEL = "13900000000";
	/**
	 * Selection flags for the 13 seeded channels after the first run: the first four are set.
	 */
	private static final String FIRST_RUN_FLAGS = "1,1,1,1,0,0,0,0,0,0,0,0,0";

	@Before
	public void firstRunDone() {
		// These are static fields and outlive a single test, so they get known values before each
		// one; otherwise a reload flag set by one test would leak into the next.
		NewsMainActivity.channelPanelState = 1;
		NewsMainActivity.needsReload = false;
		launch(SubscibeActivity.class); // seeds the channels, as the first run does
	}

	/** Opens the main screen's settings panel, taps the entry and opens the screen it starts. */
	private static <T extends Activity> T fromSettings(NewsMainActivity main, int entry, Class<T> screen) {
		// The settings panel must be opened before its entry can be tapped; next returns the
		// screen the entry started.
		main.findViewById(R.id.iv_setting).performClick();
		main.findViewById(entry).performClick();
		return next(main, screen);
	}

	private static <T extends Activity> T fromSettings(int entry, Class<T> screen) {
		return fromSettings(launch(NewsMainActivity.class), entry, screen);
	}

	private static String shown(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void waitForToast(final int resId) throws Exception {
		// Polls until the latest toast shows the given string; callers reset toasts first when the
		// same text was shown before.
		waitUntil(() -> text(resId).equals(lastToast()));
	}

	/** Selects a spinner item as a user does, letting the selection reach its listener. */
	private static void choose(Activity screen, int spinner, int position) throws Exception {
		((Spinner) screen.findViewById(spinner)).setSelection(position);
		// The spinner notifies its listener through a posted callback, not during setSelection, so
		// the wait with a condition that always holds is there to let that callback run.
		waitUntil(() -> true);
	}

	/** Edits the user info (mother, the second age group, the third grade) and saves. */
	private static void editAndSave(UserInfoShowActivity info) throws Exception {
		// The one edit button both opens editing and saves, so the first press enters edit mode
		// and the second saves.
		info.findViewById(R.id.btn_edit).performClick();
		info.findViewById(R.id.radio_btn_mother).performClick();
		choose(info, R.id.spinner_age_group, 2);
		choose(info, R.id.spinner_child_grade, 3);
		info.findViewById(R.id.btn_edit).performClick();
	}

	private static void signInSocial(Activity activity) {
		// The account is set only around authorize and cleared afterwards, so only this sign-in
		// picks it up. The listener does nothing because the test checks the resulting token only
		// after logout.
		BaiduSocialLogin.setAccount("微博用户", "http://www.news-site.example/a.png", "weibo-1");
		BaiduSocialLogin.getInstance(activity, "YOUR_BAIDU_API_KEY").authorize(activity, "sinaweibo",
				new BaiduSocialListener() {
					public void onAuthComplete(Bundle values) {
					}

					public void onApiComplete(String response) {
					}

					public void onError(BaiduSocialException e) {
					}
				});
		BaiduSocialLogin.setAccount(null, null, null);
	}

	@Test
	public void userInfoEditSaveAndLogOut() throws Exception {
		// The user is registered on the server and stored locally, so the saved values can be read
		// back from both sides.
		String uid = storeUser(register(TEL), TEL);
		UserInfoShowActivity info = fromSettings(R.id.layout_personal_info, UserInfoShowActivity.class);
		assertEquals(TEL, shown(info, R.id.tv_user_name));
		assertEquals(text(R.string.not_yet_write), shown(info, R.id.tv_patriarch_age));

		// The first items ("choose …") are refused, one check after the other.
		info.findViewById(R.id.btn_edit).performClick();
		// Entering edit mode with nothing stored preselects father.
		waitUntil(() -> true);
		assertTrue(((RadioButton) info.findViewById(R.id.radio_btn_father)).isChecked());
		// Saving with the default spinner items is refused first for age group, then, once age is
		// chosen, for grade; the server's age stays empty, so nothing was sent.
		info.findViewById(R.id.btn_edit).performClick();
		assertEquals(text(R.string.please_choose_age_group), lastToast());
		choose(info, R.id.spinner_age_group, 2);
		info.findViewById(R.id.btn_edit).performClick();
		assertEquals(text(R.string.please_choose_child_grade), lastToast());
		assertEquals("", server.userInfo(uid).get("age"));

		editAndSave(info);
		waitForToast(R.string.update_success);
		String[] ages = info.getResources().getStringArray(R.array.parent_age_group_array);
		String[] grades = info.getResources().getStringArray(R.array.child_grade_array);
		Map<String, String> saved = server.userInfo(uid);
		// Identity, age group and grade are joined so one assertion checks all three, on the
		// server and then in the local store.
		assertEquals("母亲" + ages[2] + grades[3], saved.get("sex") + saved.get("age") + saved.get("les"));
		User local = new UserDao(context()).getAll().get(0);
		assertEquals("母亲" + ages[2] + grades[3], local.getIdentity() + local.getAgeGroup() + local.getChildGrade());
		assertEquals(ages[2], shown(info, R.id.tv_patriarch_age));
		info.findViewById(R.id.btn_edit).performClick(); // editing again starts from the saved info
		assertTrue(((RadioButton) info.findViewById(R.id.radio_btn_mother)).isChecked());
		assertEquals(3, ((Spinner) info.findViewById(R.id.spinner_child_grade)).getSelectedItemPosition());
		// The reset clears the earlier success toast, so the wait below needs a new one from this
		// second save.
		ShadowToast.reset();
		info.findViewById(R.id.btn_edit).performClick();
		waitForToast(R.string.update_success);
		assertEquals(View.VISIBLE, info.findViewById(R.id.btn_logout).getVisibility());

		// A social sign-in and a stored collect item give logout something to clear. The negative
		// button keeps the user; the positive one finishes the screen and clears users, collects
		// and the social token.
		signInSocial(info);
		Collect collect = new Collect();
		collect.setNewsId("7");
		new CollectDao(context()).add(collect);
		info.findViewById(R.id.btn_logout).performClick();
		pressDialogButton(R.id.btn_dialog_negative);
		assertTrue(new UserDao(context()).hasUsers());
		info.findViewById(R.id.btn_logout).performClick();
		pressDialogButton(R.id.btn_dialog_positive);
		assertTrue(info.isFinishing());
		assertFalse(new UserDao(context()).hasUsers());
		assertEquals(0, new CollectDao(context()).getAll().size());
		assertNull(BaiduSocialLogin.getInstance(info, "YOUR_BAIDU_API_KEY").getAccessToken());
	}

	@Test
	public void userInfoSaveRefusedFailedOrCancelled() throws Exception {
		storeUser("999", TEL); // unknown to the server, which refuses it
		UserInfoShowActivity info = launch(UserInfoShowActivity.class);
		editAndSave(info);
		waitForToast(R.string.update_failed);

		// A down server must also yield update_failed, and the screen must allow a further
		// attempt.
		server.setDown(true);
		ShadowToast.reset();
		editAndSave(info);
		waitForToast(R.string.update_failed);

		// The executor drops the save task, so its progress dialog stays open; cancelling it must
		// show update_canceled.
		ShadowPausedAsyncTask.overrideExecutor(task -> { });
		editAndSave(info);
		ShadowDialog.getLatestDialog().cancel();
		waitForToast(R.string.update_canceled);
	}

	@Test
	public void channelSettingsSaveAndMainReloads() throws Exception {
		// Built through a controller so the same main screen can be taken through stop and restart
		// later.
		ActivityController<NewsMainActivity> main = Robolectric.buildActivity(NewsMainActivity.class).setup();
		SetSubscibeActivity set = fromSettings(main.get(), R.id.layout_set_channel_show, SetSubscibeActivity.class);
		GridView grid = (GridView) set.findViewById(R.id.gv_subscibe_list);
		assertEquals(9, grid.getAdapter().getCount());
		// The grid's first item is the first unselected channel, so the fifth flag turns from 0 to
		// 1.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		set.findViewById(R.id.btn_ok).performClick();
		assertTrue(set.isFinishing());
		assertEquals("1,1,1,1,1,0,0,0,0,0,0,0,0", new ChannelDao(context()).joinSelectedFlags());

		// Restarting the main screen must send its reload; the wait needs more than one new
		// request, and the first new one is the reload, whose json parameter carries the channel
		// name.
		final int before = server.requests().size();
		main.pause().stop().restart().start().resume();
		waitUntil(() -> server.requests().size() > before + 1);
		AppServer.Request reload = server.requests().get(before);
		assertTrue(reload.params.get("json"), reload.params.get("json").contains("高中生"));
		assertFalse(NewsMainActivity.needsReload);
	}

	@Test
	public void channelSettingsCancelAndBackChangeNothing() {
		// Each button gets a fresh screen with one item toggled; neither may save, so the flags
		// stay as after the first run.
		for (int button : new int[] { R.id.btn_cancel, R.id.iv_back }) {
			SetSubscibeActivity set = launch(SetSubscibeActivity.class);
			GridView grid = (GridView) set.findViewById(R.id.gv_subscibe_list);
			grid.performItemClick(grid.getChildAt(0), 0, 0);
			set.findViewById(button).performClick();
			assertTrue(set.isFinishing());
		}
		assertEquals(FIRST_RUN_FLAGS, new ChannelDao(context()).joinSelectedFlags());
		assertFalse(NewsMainActivity.needsReload);
	}

	@Test
	public void thanksPageLoadsRefreshesAndShowsProgress() {
		ThanksListActivity thanks = fromSettings(R.id.layout_thanks_list, ThanksListActivity.class);
		WebView web = (WebView) thanks.findViewById(R.id.wv_thanks_content);
		// A link opened through the client may change the page, but refresh must load the original
		// address again.
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals("http://www.thanks-list.example/mingxie.php", url);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.thanks-list.example/other.php");
		thanks.findViewById(R.id.iv_refresh).performClick();
		assertEquals(url, shadowOf(web).getLastLoadedUrl());

		View progress = thanks.findViewById(R.id.pb_load_progress);
		View refresh = thanks.findViewById(R.id.iv_refresh);
		// At 40 the progress bar shows while the page and refresh button are hidden; at 100 it is
		// the reverse. The visibilities are joined into one string to check all three views at
		// once.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		assertEquals("" + View.VISIBLE + View.GONE + View.GONE,
				"" + progress.getVisibility() + web.getVisibility() + refresh.getVisibility());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals("" + View.GONE + View.VISIBLE + View.VISIBLE,
				"" + progress.getVisibility() + web.getVisibility() + refresh.getVisibility());
	}

	/** Types the text and presses submit. */
	private static EditText submit(Activity screen, int input, String text) {
		EditText field = (EditText) screen.findViewById(input);
		field.setText(text);
		screen.findViewById(R.id.btn_submit).performClick();
		return field;
	}

	/** Empty text is refused with a hint; the text is sent with the app version, device and OS. */
	private void submitsAndClears(Activity screen, int input, String kind, int successText) throws Exception {
		// Text of only spaces counts as empty: the hint changes and no add_ request is sent.
		EditText field = submit(screen, input, "  ");
		assertEquals(text(R.string.input_content_first_prompt), field.getHint().toString());
		assertTrue(server.requests().stream().noneMatch(r -> r.path.startsWith("add_")));

		submit(screen, input, "多些小学的内容");
		waitForToast(successText);
		assertEquals("", field.getText().toString());
		AppServer.Feedback sent = server.feedback().get(0);
		// The server must receive the kind, the text, edition 1.0, the device model and the OS
		// release, and the field is cleared after success.
		assertEquals(kind + " 多些小学的内容 1.0 " + Build.MODEL + " " + Build.VERSION.RELEASE,
				sent.kind + " " + sent.content + " " + sent.edition + " " + sent.device + " " + sent.system);
	}

	@Test
	public void feedbackSubmitted() throws Exception {
		submitsAndClears(fromSettings(R.id.layout_idea_feedback, IdeaFeedbackActivity.class),
				R.id.et_idea_content, "advice", R.string.idea_submit_success);
	}

	@Test
	public void contributionSubmitted() throws Exception {
		submitsAndClears(fromSettings(R.id.layout_jz_contribution, JZContributeActivity.class),
				R.id.et_contribute_content, "contribute", R.string.submit_success);
	}

	@Test
	public void failedOrCancelledSubmitKeepsTheText() throws Exception {
		// Both screens are launched first. With the server down each must show submit_failed; with
		// the executor dropping tasks, cancelling must show submit_canceled. The text stays in
		// both cases, and no feedback reaches the server.
		Activity[] screens = { launch(IdeaFeedbackActivity.class), launch(JZContributeActivity.class) };
		int[] inputs = { R.id.et_idea_content, R.id.et_contribute_content };
		server.setDown(true);
		for (int i = 0; i < 2; i++) {
			ShadowToast.reset();
			EditText field = submit(screens[i], inputs[i], "意见");
			waitForToast(R.string.submit_failed);
			assertEquals("意见", field.getText().toString());
		}
		server.setDown(false);
		ShadowPausedAsyncTask.overrideExecutor(task -> { });
		for (int i = 0; i < 2; i++) {
			ShadowToast.reset();
			EditText field = submit(screens[i], inputs[i], "意见");
			ShadowDialog.getLatestDialog().cancel();
			waitForToast(R.string.submit_canceled);
			assertEquals("意见", field.getText().toString());
		}
		assertEquals(0, server.feedback().size());
	}
}
