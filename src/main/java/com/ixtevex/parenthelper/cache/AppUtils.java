/*
 * Stateless static helpers used across screens and tasks, for toasts, time strings, the device id
 * and closing the main screen after a login.
 */
package com.ixtevex.parenthelper.cache;

import android.content.Context;
import android.provider.Settings;
import android.widget.Toast;

import com.ixtevex.parenthelper.NewsMainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Small helpers shared by the screens and tasks: toasts, times and the device id.
 */
public final class AppUtils {

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Now, as "yyyy-MM-dd HH:mm:ss".
	 */
	public static String getCurrentTime() {
		// A new formatter is made on every call, so the method can be called from any thread. It
		// uses the default time zone and locale.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * The server sends times as unix seconds, e.g. "1400000000"; these become "yyyy-MM-dd HH:mm".
	 * Any other text is returned as it is, and null gives "".
	 */
	public static String formatTime(String time) {
		if (time == null) {
			return "";
		}
		try {
			// Surrounding spaces are trimmed first. For example, "1400000000" is seconds, and
			// times 1000 gives the 1400000000000 milliseconds that Date expects.
			long seconds = Long.parseLong(time.trim());
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000L));
		} catch (NumberFormatException e) {
			// Text that is not a number, such as "yesterday", is passed through unchanged rather
			// than failing.
			return time;
		}
	}

	public static String getDeviceId(Context context) {
		// Returns the ANDROID_ID secure setting for this device.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * After a login the main screen that was open before it is finished, so the one opened next
	 * shows the new user.
	 */
	public static void updateLoginState() {
		// The static field is null until a main screen has been created, so the check avoids a
		// NullPointerException on the first login.
		if (NewsMainActivity.instance != null) {
			NewsMainActivity.instance.finish();
		}
	}
}
