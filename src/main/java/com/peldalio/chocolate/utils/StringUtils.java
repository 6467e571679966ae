/*
 * Formats durations for display, truncating them to whole seconds.
 */
package com.peldalio.chocolate.utils;

import java.util.Locale;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * A player position in milliseconds as "mm:ss", or "h:mm:ss" from one hour on.
	 */
	public static String generateTime(long time) {
		// Example: 3725000 ms is 3725 s, so hours 1, minutes 2 and seconds 5 give "1:02:05"; 65000
		// ms gives "01:05".
		int totalSeconds = (int) (time / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}
}
