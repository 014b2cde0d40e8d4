/*
 * Starts the app the way a launcher would and prints the visible texts of the first two screens.
 * The welcome screen is opened from a launcher intent, its delayed work is run, and then the guide
 * screen it started is opened. print walks the window's view tree and skips hidden or clipped
 * parts, so only what a user would see is printed. The server is loaded with seed news first, so
 * any request made during startup gets an answer.
 */
package com.ixtevex.parenthelper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.TimeUnit;

import backend.AppServer;

/**
 * The start: opens WelcomeActivity as a launcher would, with the backend stand-in serving the
 * seed news, and prints each screen of the first run with its visible texts. Run it with
 * `mvn -B -q test -Dtest=Launch` (the normal test run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		// This class does not extend AppTestBase, so it starts and stops its own server.
		AppServer server = AppServer.start();
		try {
			// The path is relative to the directory the test runs in.
			server.loadSeed(new File("stubs/backend/seed-news.txt"));
			// MAIN with the LAUNCHER category and an explicit class, which is the intent a home
			// screen sends.
			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClassName("com.ixtevex.parenthelper", WelcomeActivity.class.getName());
			Activity screen = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
			print(screen);
			// Advances the main looper's clock by three seconds, so anything the welcome screen
			// posted with a delay up to that long runs here.
			shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
			Intent next = shadowOf(screen).getNextStartedActivity();
			// The intent the welcome screen started is passed to GuideActivity, so any extras it
			// carries reach the guide.
			screen = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
			print(screen);
		} finally {
			// Stops the server even if a step fails, which frees its port for the next run.
			server.stop();
		}
	}

	private static void print(Activity screen) {
		// Drains pending work first so views updated by posted tasks are printed in their final
		// state.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + screen.getClass().getSimpleName() + " ==");
		printTexts(screen.getWindow().getDecorView());
	}

	private static void printTexts(View view) {
		// Returns early for a view or ancestor that is not shown, and for a view that is fully
		// clipped. That skips whole hidden subtrees, such as pager pages that are off screen.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		// Only non-empty texts are printed, each indented under the screen's name.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
