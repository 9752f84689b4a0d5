package kd.bos.util;

import com.google.common.base.Strings;

/**
 * Stand-in for the host platform's string helpers, handed on to Guava: null or "" is empty.
 */
public class StringUtils {
	private StringUtils() {
	}

	public static boolean isEmpty(String str) {
		return Strings.isNullOrEmpty(str);
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}
}
