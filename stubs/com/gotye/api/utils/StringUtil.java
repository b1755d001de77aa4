/* Stand-in for the Gotye IM SDK (not available). */
package com.gotye.api.utils;

public class StringUtil {
	/** null, empty or only blanks */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
