/* Stand-in for the Gotye IM SDK (not available). */
package com.gotye.api.utils;

public class TimeUtil {
	/** the current time in seconds */
	public static long getCurrentTime() {
		return System.currentTimeMillis() / 1000;
	}
}
