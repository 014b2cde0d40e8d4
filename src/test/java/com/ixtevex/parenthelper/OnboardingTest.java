package com.ixtevex.parenthelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;

import java.util.concurrent.TimeUnit;

public class OnboardingTest extends AppTestBase {

	@Test
	public void firstRunShowsGuideAfterThreeSeconds() throws Exception {
		WelcomeActivity welcome = launch(WelcomeActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(2900, TimeUnit.MILLISECONDS);
		assertEquals(null, shadowOf(welcome).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
		next(welcome, GuideActivity.class);
		assertTrue(welcome.isFinishing());
	}
}
