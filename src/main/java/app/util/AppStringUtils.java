/*
 * String helpers on top of commons-lang StringUtils, whose static methods this class inherits:
 * UTF-8 byte conversion, trailing-character removal, and null-tolerant variants of some lookups.
 */
package app.util;

import app.log.UMSLogger;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;

public class AppStringUtils extends StringUtils {

	public static String URL_SCHEME;

	static {
		TimeUnit.DAYS.toMillis(7);
		URL_SCHEME = "app-action://"; //$NON-NLS-1$
	}

	/**
	 * Decodes as UTF-8; the catch falls back to the StandardCharsets constant after logging.
	 */
	public static String bytesToString(byte[] bytes) {
		try {
			return new String(bytes, "utf-8"); //$NON-NLS-1$
		} catch (UnsupportedEncodingException e) {
			UMSLogger.error("unsupported charset:utf-8", e); //$NON-NLS-1$
			return new String(bytes, StandardCharsets.UTF_8);
		}
	}

	public static byte[] stringToBytes(String src) {
		try {
			return src.getBytes("utf-8"); //$NON-NLS-1$
		} catch (UnsupportedEncodingException e) {
			UMSLogger.error("unsupported charset:utf-8", e); //$NON-NLS-1$
			return src.getBytes(StandardCharsets.UTF_8);
		}
	}

	/**
	 * Removes at most one trailing c, unlike trimTrailingChar.
	 */
	public static void removeTrailingChar(StringBuffer cb, char c) {
		if (cb.length() > 0 && cb.charAt(cb.length() - 1) == c)
			cb.deleteCharAt(cb.length() - 1);
	}

	public static boolean contains(String str, String searchStr) {
		if (str != null) {
			return str.contains(searchStr);
		} else {
			return false;
		}
	}

	/**
	 * Strips every trailing c: "a,,," with ',' gives "a"; null or empty input is returned
	 * unchanged.
	 */
	public static String trimTrailingChar(String value, char c) {
		if (!isNotEmpty(value)) {
			return value;
		}
		StringBuilder sb = new StringBuilder(value);
		while (sb.length() > 0 && sb.charAt(sb.length() - 1) == c)
			sb.deleteCharAt(sb.length() - 1);
		return sb.toString();
	}

	/**
	 * Null, empty and whitespace-only strings, as judged by Character.isWhitespace, all count as
	 * blank.
	 */
	public static boolean isBlank(String str) {
		if (str == null) {
			return true;
		}
		if (str.length() == 0) {
			return true;
		}
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isWhitespace(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/**
	 * Negative start counts from the end: for "hello", -2 gives start 3 and "lo", -9 clamps to 0
	 * and gives "hello", and 9 gives the empty string.
	 */
	public static String substring(String str, int start) {
		if (str == null) {
			return null;
		}

		// handle negatives, which means last n characters
		if (start < 0) {
			start = str.length() + start; // remember start is negative
		}

		if (start < 0) {
			start = 0;
		}
		if (start > str.length()) {
			return ""; //$NON-NLS-1$
		}

		return str.substring(start);
	}

	public static String substringAfterLast(String str, String separator) {
		if (isEmpty(str)) {
			return str;
		}
		if (isEmpty(separator)) {
			return ""; //$NON-NLS-1$
		}
		int pos = str.lastIndexOf(separator);
		// No separator, or one ending the string, yields empty: "a.b.c" with "." gives "c", while
		// "a.b." gives "".
		if (pos == -1 || pos == (str.length() - separator.length())) {
			return ""; //$NON-NLS-1$
		}
		return str.substring(pos + separator.length());
	}

}
