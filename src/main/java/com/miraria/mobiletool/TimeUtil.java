package com.miraria.mobiletool;

import android.text.TextUtils;

/**
 * Parsing of the numbers and texts read from preferences and server replies.
 */
public class TimeUtil {

	/**
	 * A time in milliseconds kept as text; 0 when the text is null, empty or not a number.
	 */
	public static long parseTime(String time) {
		if (TextUtils.isEmpty(time)) {
			return 0;
		}
		try {
			return Long.parseLong(time.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * An int kept as text; 0 when the text is null, empty or not a number.
	 */
	public static int toInt(String value) {
		if (TextUtils.isEmpty(value)) {
			return 0;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}
}
