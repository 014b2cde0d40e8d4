/*
 * Drives every login path from end to end against AppServer. These are phone number and code for a
 * new and a known user, the two social logins, a social login whose avatar host cannot be reached,
 * the info edit screen and the guest skip. Each test checks the local user and favourite tables,
 * what the server stored or was asked for, the last toast, and which screen opened next. The seed
 * method gives each test two news items, n1 and n2, for favourites to refer to.
 */
package com.ixtevex.parenthelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.baidu.sociallogin.BaiduSocialLogin;
import com.ixtevex.parenthelper.model.Collect;
import com.ixtevex.parenthelper.model.User;
import com.ixtevex.parenthelper.network.FavoriteApi;
import com.ixtevex.parenthelper.network.UserInfoApi;
import com.ixtevex.parenthelper.storage.ChannelDao;
import com.ixtevex.parenthelper.storage.CollectDao;
import com.ixtevex.parenthelper.storage.UserDao;

import org.junit.Before;
import org.junit.Test;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class LoginTest extends AppTestBase {

	/**
	 * A valid-looking number shared by the phone tests. The server issues its code and its user
	 * id.
	 */
	private static final String TEL = "13800000001";

	@Before
	public void seed() {
		// Two news ids for favourites to point at: n1 is the guest's own favourite and n2 is the
		// one saved on the server.
		server.addNews("n1", "幼升小指南", 50, "教育网", 1400000000L, "入学", false, "<p>1</p>");
		server.addNews("n2", "中考改革", 53, "教育网", 1400000100L, "改革", false, "<p>2</p>");
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String hint(Activity screen, int id) {
		return ((EditText) screen.findViewById(id)).getHint().toString();
	}

	/**
	 * Like awaitNext, but returns the intent without opening the screen, for tests that only check
	 * which screen was started.
	 */
	private static Intent awaitStarted(final Activity from) throws Exception {
		waitUntil(new Condition() {
			public boolean holds() {
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(from).getNextStartedActivity();
	}

	/** Waits until the task's toast shows (its dialog is dismissed just before). */
	private static void awaitToast() throws Exception {
		// Relies on lastToast being null when each test starts, so any toast at all means the task
		// has finished.
		waitUntil(new Condition() {
			public boolean holds() {
				return lastToast() != null;
			}
		});
	}

	private static List<String> storedCollects() {
		List<String> ids = new ArrayList<String>();
		for (Collect collect : new CollectDao(context()).getAll()) {
			ids.add(collect.getNewsId());
		}
		return ids;
	}

	/** A user the server already knows, with saved info and a favourite. */
	private static String knownUser(String tel) throws Exception {
		String id = register(tel);
		UserInfoApi.saveUserInfo(id, "母亲", "31-35岁", "小学");
		FavoriteApi.addAllFavorites(id, "n2");
		return id;
	}

	/** From the login screen to the code screen, with the phone number given. */
	private static VerifiCodeActivity codeScreen(String tel) throws Exception {
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.btn_tel_login);
		TelRegActivity telReg = next(login, TelRegActivity.class);
		type(telReg, R.id.et_tel_num, tel);
		click(telReg, R.id.btn_get_validate_code);
		return awaitNext(telReg, VerifiCodeActivity.class);
	}

	@Test
	public void phoneLoginOfNewUserUploadsFavouritesAndOpensInfoEdit() throws Exception {
		// A favourite saved locally as a guest, which a new user's login is expected to upload.
		Collect guestCollect = new Collect();
		guestCollect.setNewsId("n1");
		guestCollect.setNewsTitle("幼升小指南");
		guestCollect.setNewsChannel("小学生");
		guestCollect.setNewsFrom("教育网");
		guestCollect.setNewsImageUrl("");
		guestCollect.setCollectTime("2014-05-13 20:00:00");
		new CollectDao(context()).add(guestCollect);
		launch(SubscibeActivity.class); // the first run's channels

		VerifiCodeActivity verify = codeScreen(TEL);
		// The code step starts with a toast saying a code is being sent.
		assertEquals(text(R.string.validate_code_msg_in_send), lastToast());
		// Types the code the server issued for this number, so the check passes.
		type(verify, R.id.et_verification_code, server.codeFor(TEL));
		click(verify, R.id.btn_submit_validate_code);
		UserInfoEditActivity edit = awaitNext(verify, UserInfoEditActivity.class);

		String userId = server.userIdFor(TEL);
		assertEquals(userId, edit.userId);
		assertEquals(TEL, edit.userName);
		User user = new UserDao(context()).getAll().get(0);
		assertEquals(userId, user.getUserId());
		assertEquals(TEL, user.getUserName());
		// Only n1 was on the device, so that is the only favourite the new user gets.
		assertEquals(Collections.singletonList("n1"), server.favouritesOf(userId));
		// The channel choices seeded by the subscription screen are uploaded as the user's
		// selData.
		assertEquals(new ChannelDao(context()).joinSelectedFlags(), server.userInfo(userId).get("selData"));
		// The whole chain of login screens closes once the info edit screen opens.
		assertTrue(verify.isFinishing());
		assertTrue(LoginActivity.instance.isFinishing());
		assertTrue(TelRegActivity.instance.isFinishing());
	}

	@Test
	public void phoneLoginOfKnownUserStoresInfoAndFavouritesAndOpensMain() throws Exception {
		String userId = knownUser(TEL);
		VerifiCodeActivity verify = codeScreen(TEL);
		type(verify, R.id.et_verification_code, server.codeFor(TEL));
		click(verify, R.id.btn_submit_validate_code);
		// Waits for the code screen to finish, because it starts the main screen before finishing,
		// so both have happened by then.
		waitUntil(new Condition() {
			public boolean holds() {
				return VerifiCodeActivity.instance.isFinishing();
			}
		});
		Intent main = shadowOf(verify).getNextStartedActivity();
		assertEquals(NewsMainActivity.class.getName(), main.getComponent().getClassName());
		User user = new UserDao(context()).getAll().get(0);
		assertEquals(userId, user.getUserId());
		assertEquals("母亲", user.getIdentity());
		assertEquals("31-35岁", user.getAgeGroup());
		assertEquals("小学", user.getChildGrade());
		// The local favourite table now holds exactly the server's list, n2.
		assertEquals(Collections.singletonList("n2"), storedCollects());
	}

	@Test
	public void phoneStepRejectsEmptyOrBadNumberAndNetworkFailure() throws Exception {
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.btn_tel_login);
		TelRegActivity telReg = next(login, TelRegActivity.class);
		click(telReg, R.id.btn_get_validate_code);
		// An empty number only changes the hint and reaches no server.
		assertEquals(text(R.string.tel_num_not_null), hint(telReg, R.id.et_tel_num));
		assertTrue(server.requests().isEmpty());

		// A short number is still sent to the server, which refuses it. The failure toast follows,
		// and the first recorded request is cheCode.php.
		type(telReg, R.id.et_tel_num, "12345");
		click(telReg, R.id.btn_get_validate_code);
		awaitToast();
		assertEquals(text(R.string.get_validate_code_failed_try_prompt), lastToast());
		assertEquals("cheCode.php", server.requests().get(0).path);

		// With the server down, the request fails and the network failure toast is shown, and no
		// code screen opens.
		server.setDown(true);
		type(telReg, R.id.et_tel_num, TEL);
		click(telReg, R.id.btn_get_validate_code);
		waitUntil(new Condition() {
			public boolean holds() {
				return text(R.string.network_connect_failed).equals(lastToast());
			}
		});
		assertNull(shadowOf(telReg).getNextStartedActivity());
	}

	@Test
	public void codeStepRejectsEmptyOrWrongCodeAndNetworkFailure() throws Exception {
		VerifiCodeActivity verify = codeScreen(TEL);
		// Taken as a baseline to prove the empty and wrong codes below make no request.
		int requests = server.requests().size();
		click(verify, R.id.btn_submit_validate_code);
		assertEquals(text(R.string.verifi_code_not_null), hint(verify, R.id.et_verification_code));

		String code = server.codeFor(TEL);
		// Picks a code that cannot be the real one: "0000", or "1111" when "0000" is the real
		// code.
		type(verify, R.id.et_verification_code, code.equals("0000") ? "1111" : "0000");
		click(verify, R.id.btn_submit_validate_code);
		// A wrong code is rejected on the device, which changes the hint, clears the field and
		// sends nothing.
		assertEquals(text(R.string.verifi_code_not_right), hint(verify, R.id.et_verification_code));
		assertEquals("", ((EditText) verify.findViewById(R.id.et_verification_code)).getText().toString());
		assertEquals(requests, server.requests().size());

		server.setDown(true);
		type(verify, R.id.et_verification_code, code);
		click(verify, R.id.btn_submit_validate_code);
		waitUntil(new Condition() {
			public boolean holds() {
				return text(R.string.network_connect_failed).equals(lastToast());
			}
		});
		// A failed code check stores no user and opens no screen.
		assertTrue(new UserDao(context()).getAll().isEmpty());
		assertNull(shadowOf(verify).getNextStartedActivity());
	}

	@Test
	public void sinaLoginStoresUserWithAvatarAndOpensInfoEdit() throws Exception {
		// Sets the account the social login will hand to the app for the next authorize call.
		BaiduSocialLogin.setAccount("微博家长", "http://www.news-site.example/head/wb.png", "wb-1");
		launch(SubscibeActivity.class); // the first run's channels
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.btn_sina_login);
		UserInfoEditActivity edit = awaitNext(login, UserInfoEditActivity.class);

		String userId = server.userIdFor("微博家长");
		assertEquals(userId, edit.userId);
		// A Sina login gives login type 1 and user type 1. In the QQ test below it is 2.
		assertEquals(1, edit.loginType);
		User user = new UserDao(context()).getAll().get(0);
		assertEquals(userId, user.getUserId());
		assertEquals("微博家长", user.getUserName());
		assertEquals(1, user.getType());
		// The avatar is downloaded and stored with the user.
		assertNotNull(user.getUserHeader());
		// The avatar fetch is the first request, made before the user is registered.
		assertEquals("wb.png", server.requests().get(0).path);
		// As with a new phone user, the local channel choices are uploaded.
		assertEquals(new ChannelDao(context()).joinSelectedFlags(), server.userInfo(userId).get("selData"));
		assertEquals(text(R.string.login_success), lastToast());
		assertTrue(login.isFinishing());
	}

	@Test
	public void qqLoginOfKnownUserOpensMain() throws Exception {
		String userId = knownUser("QQ家长");
		BaiduSocialLogin.setAccount("QQ家长", "http://www.news-site.example/head/qq.png", "qq-1");
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.btn_qq_login);
		waitUntil(new Condition() {
			public boolean holds() {
				return LoginActivity.instance.isFinishing();
			}
		});
		Intent main = shadowOf(login).getNextStartedActivity();
		assertEquals(NewsMainActivity.class.getName(), main.getComponent().getClassName());
		User user = new UserDao(context()).getAll().get(0);
		assertEquals(userId, user.getUserId());
		assertEquals(2, user.getType());
		assertEquals("母亲", user.getIdentity());
		assertEquals(Collections.singletonList("n2"), storedCollects());
	}

	@Test
	public void socialLoginFailsWhenAvatarHostUnreachable() throws Exception {
		// A closed port of this machine (not proxied): the first request fails to connect.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		// Points the avatar at that closed port, so the download fails before anything is saved.
		BaiduSocialLogin.setAccount("微博家长",
				"http://localhost:" + socket.getLocalPort() + "/wb.png", "wb-1");
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.btn_sina_login);
		awaitToast();
		assertEquals(text(R.string.login_failed), lastToast());
		assertTrue(new UserDao(context()).getAll().isEmpty());
		// A failed login also leaves the social login object with no access token.
		assertNull(login.socialLogin.getAccessToken());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	/**
	 * Opens the info edit screen with the extras a phone login would send: user id, number and
	 * login type 3.
	 */
	private UserInfoEditActivity infoEdit(String userId) {
		Intent intent = new Intent(context(), UserInfoEditActivity.class)
				.putExtra("user_id", userId).putExtra("tel_num", TEL).putExtra("login_type", 3);
		return launch(UserInfoEditActivity.class, intent);
	}

	/**
	 * Sets the selection, then drains the looper so the spinner's selection listener runs before
	 * the next step.
	 */
	private static void choose(Activity screen, int spinnerId, int position) {
		((Spinner) screen.findViewById(spinnerId)).setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void infoEditRejectsChooseItemsThenSavesAndOpensMain() throws Exception {
		// Registered on the server and stored on the device, so a save can succeed.
		String userId = storeUser(register(TEL), TEL);
		UserInfoEditActivity edit = infoEdit(userId);
		click(edit, R.id.radio_btn_mother);
		choose(edit, R.id.spinner_age_group, 2);
		choose(edit, R.id.spinner_grade, 3);
		// Position 0 counts as no choice, so pressing done asks for an age group.
		choose(edit, R.id.spinner_age_group, 0);
		click(edit, R.id.btn_done);
		assertEquals(text(R.string.please_choose_age_group), lastToast());
		choose(edit, R.id.spinner_age_group, 2);
		choose(edit, R.id.spinner_grade, 0);
		click(edit, R.id.btn_done);
		assertEquals(text(R.string.please_choose_child_grade), lastToast());
		// Neither rejected attempt reached the server, so the saved age is still empty.
		assertEquals("", server.userInfo(userId).get("age"));

		choose(edit, R.id.spinner_grade, 3);
		click(edit, R.id.btn_done);
		Intent main = awaitStarted(edit);
		assertEquals(NewsMainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(text(R.string.submit_success), lastToast());
		// The expected values come from the screen's own arrays, at the same positions that were
		// chosen.
		String age = edit.ageGroups[2], grade = edit.childGrades[3];
		Map<String, String> saved = server.userInfo(userId);
		assertEquals("母亲", saved.get("sex"));
		assertEquals(age, saved.get("age"));
		assertEquals(grade, saved.get("les"));
		User user = new UserDao(context()).getAll().get(0);
		assertEquals("母亲", user.getIdentity());
		assertEquals(age, user.getAgeGroup());
		assertEquals(grade, user.getChildGrade());
		assertTrue(edit.isFinishing());
	}

	@Test
	public void infoEditRefusedOrFailedStaysAndSkipOpensMain() throws Exception {
		// "999" was never registered, so the server refuses the save and the screen shows
		// submit_failed.
		UserInfoEditActivity edit = infoEdit(storeUser("999", TEL));
		choose(edit, R.id.spinner_age_group, 1);
		choose(edit, R.id.spinner_grade, 1);
		click(edit, R.id.btn_done);
		waitUntil(new Condition() {
			public boolean holds() {
				return text(R.string.submit_failed).equals(lastToast());
			}
		});
		server.setDown(true);
		click(edit, R.id.btn_done);
		waitUntil(new Condition() {
			public boolean holds() {
				return text(R.string.network_connect_failed).equals(lastToast());
			}
		});
		// Neither a refused save nor a network failure leaves the screen.
		assertNull(shadowOf(edit).getNextStartedActivity());

		// Skip opens the main screen without saving anything.
		click(edit, R.id.btn_skip);
		Intent main = shadowOf(edit).getNextStartedActivity();
		assertEquals(NewsMainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(edit.isFinishing());
	}

	@Test
	public void guestSkipOpensMainOrReturnsToIt() {
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.btn_skip);
		Intent main = shadowOf(login).getNextStartedActivity();
		assertEquals(NewsMainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(login.isFinishing());

		// Opened a second time, this time as if from the main screen, so skip only closes it.
		login = launch(LoginActivity.class, new Intent(context(), LoginActivity.class)
				.putExtra("from_activity", "from_newsMain"));
		click(login, R.id.btn_skip);
		assertNull(shadowOf(login).getNextStartedActivity());
		assertTrue(login.isFinishing());
	}
}
