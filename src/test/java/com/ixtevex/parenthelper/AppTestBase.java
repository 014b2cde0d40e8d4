/*
 * Base class for end-to-end tests that run the real screens under Robolectric against an AppServer
 * started fresh for each test. Subclasses act as a user would: launch screens, click views, and
 * open whatever screen was started next. The main looper is run in waitUntil until the results of
 * background tasks appear. It also provides direct setup for registering a phone number, storing a
 * local user, cutting the network and reading toasts or strings.
 */
package com.ixtevex.parenthelper;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.ixtevex.parenthelper.model.User;
import com.ixtevex.parenthelper.network.HttpUtil;
import com.ixtevex.parenthelper.storage.UserDao;
import com.ixtevex.parenthelper.view.SlidingMenuView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import backend.AppServer;

/**
 * Runs each test against a fresh backend stand-in, with helpers that drive the app as a user
 * would: start screens, wait for its background tasks, press dialog buttons.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Replaced before every test, so requests, users and news from one test never carry into the
	 * next.
	 */
	protected AppServer server;

	/**
	 * holds may throw, so a condition can query the server or the database directly.
	 */
	public interface Condition {
		boolean holds() throws Exception;
	}

	@Before
	public void startServer() throws Exception {
		server = AppServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds, letting background tasks finish. */
	protected static void waitUntil(Condition condition) throws Exception {
		// Uses wall-clock time with a 15-second limit, because background threads run in real
		// time.
		long deadline = System.currentTimeMillis() + 15000;
		while (true) {
			// Runs everything queued on the main thread, including results that background tasks
			// post back. Without it, their callbacks would never run.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				// fail throws AssertionError, which ends the loop and the test.
				fail("condition not reached");
			}
			// A short pause gives background threads time to finish before the queue is drained
			// again.
			Thread.sleep(20);
		}
	}

	protected static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
		// setup drives the activity through create, start and resume, so it is ready to be
		// clicked.
		return Robolectric.buildActivity(activityClass, intent).setup().get();
	}

	protected static <T extends Activity> T launch(Class<T> activityClass) {
		return launch(activityClass, new Intent(context(), activityClass));
	}

	/** The screen that the given one started last, opened as the system would open it. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		// Takes the intent off the queue, so the next call returns the following start, or null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was started", intent);
		if (!expected.getName().equals(intent.getComponent().getClassName())) {
			fail("started " + intent.getComponent().getClassName() + ", not " + expected.getName());
		}
		// Opening the screen with the intent that was actually started means its extras reach the
		// new screen, just as they would for a real start.
		return launch(expected, intent);
	}

	/** Waits until the screen has started another one, then opens it. */
	protected static <T extends Activity> T awaitNext(final Activity from, Class<T> expected)
			throws Exception {
		waitUntil(new Condition() {
			public boolean holds() {
				// Peeking does not remove the intent, which leaves it for next to take.
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		return next(from, expected);
	}

	protected static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	/** Seeds the channels as the first run does, then opens the main screen and waits for its news. */
	protected static NewsMainActivity openMain() throws Exception {
		launch(SubscibeActivity.class);
		// These are static fields, so they are reset here so that state left by an earlier main
		// screen does not affect the new one.
		NewsMainActivity.channelPanelState = 1;
		NewsMainActivity.userInfoOpened = 0;
		SlidingMenuView.dragging = false;
		final NewsMainActivity main = launch(NewsMainActivity.class);
		waitUntil(new Condition() {
			public boolean holds() {
				// Waits for the loading view to be hidden, which is how the main screen marks its
				// first news load as done.
				return main.loadingView.getVisibility() == View.GONE;
			}
		});
		return main;
	}

	/** Registers the phone with the server, as the phone login does; gives the user id. */
	protected static String register(String tel) throws Exception {
		// Posts straight to the server, as the phone login would, and trims the reply so stray
		// whitespace does not end up in the id.
		return HttpUtil.post("http://www.app-host.example/reg.php",
				Collections.singletonMap("tel", tel), "UTF-8").trim();
	}

	protected static String storeUser(String userId, String name) {
		User user = new User();
		user.setUserId(userId);
		user.setUserName(name);
		user.setType(3);
		// Written only to the local user table, so the app acts as if logged in even if the server
		// has never seen this id.
		new UserDao(context()).add(user);
		return userId;
	}

	protected static void noNetwork() {
		ConnectivityManager manager = (ConnectivityManager) context()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, NetworkUtil.isNetworkAvailable returns false, so screens take
		// their offline path.
		shadowOf(manager).setActiveNetworkInfo(null);
	}

	protected static String lastToast() {
		// null until a toast has been shown, which is what the tests' toast waits depend on.
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String text(int resId) {
		return context().getString(resId);
	}

	/** Presses a button of the prompt dialog that DialogBuilder built last. */
	protected static void pressDialogButton(int buttonId) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", dialog);
		// Finds the button inside the dialog's own views and clicks it, so the listener the screen
		// gave DialogBuilder is the one that runs.
		dialog.findViewById(buttonId).performClick();
	}
}
