/*
 * Converts between decimal numbers and base-62 text whose digits run 0-9, a-z, then A-Z.
 * encodeBigInteger turns each 7-digit decimal chunk, from the right, into 4 base-62 characters;
 * decodeLong and decodeBigInteger reverse this by turning each 4 characters back into a
 * zero-padded 7-digit group and concatenating the groups.
 */
package app.util;

import java.math.BigInteger;

import org.apache.commons.lang.math.NumberUtils;

public class Base62Codec {

	public static final char[] ALPHABET = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
			.toCharArray();

	public static final int[] DECODE_TABLE = new int[128];

	static {
		for (int i = 0; i < ALPHABET.length; i++) {
			DECODE_TABLE[ALPHABET[i]] = i;
		}
	}

	public static long base62ToLong(String base62) {
		int length = base62.length();
		long result = 0L;
		for (char c : base62.toCharArray()) {
			// Each character adds its value times 62 to the power of the positions after it, so
			// "10" gives 62.
			result += DECODE_TABLE[c] * (long) Math.pow(ALPHABET.length, length - 1);
			length -= 1;
		}
		return result;
	}

	public static long decodeLong(String base62) {
		int len = base62.length();
		int count = len / 4;
		String decodeTail = "";
		for (int i = 0; i < count; i++) {
			len -= 4;
			decodeTail = padLeft(String.valueOf(base62ToLong(base62.substring(len, len + 4))), '0',
					7)
					+ decodeTail;
		}
		if (len > 0) {
			decodeTail = base62ToLong(base62.substring(0, len)) + decodeTail;
		}
		return NumberUtils.toLong(decodeTail);
	}

	public static BigInteger decodeBigInteger(String base62) {
		int len = base62.length();
		int count = len / 4;
		String decodeTail = "";
		for (int i = 0; i < count; i++) {
			len -= 4;
			decodeTail = padLeft(String.valueOf(base62ToLong(base62.substring(len, len + 4))), '0',
					7)
					+ decodeTail;
		}
		if (len > 0) {
			decodeTail = base62ToLong(base62.substring(0, len)) + decodeTail;
		}
		return new BigInteger(decodeTail, 10);
	}

	/**
	 * Takes remainders mod 62 as characters from the right; 61 gives "Z", 62 gives "10", and 0
	 * gives "0" since the loop runs once.
	 */
	public static String encodeLong(String number) {
		long value = Long.parseLong(number);
		String result = "";
		do {
			int i = (int) (value % ALPHABET.length);
			result = ALPHABET[i] + result;
			value = (value - i) / ALPHABET.length;
		} while (value > 0l);
		return result;
	}

	public static String encodeBigInteger(BigInteger value) {
		String number = value.toString(10);
		int length = number.length();
		int count = length / 7;
		String decodeTail = "";
		for (int i = 0; i < count; i++) {
			length -= 7;
			// A 7-digit chunk stays below 62^4, so padding to 4 keeps groups aligned; 12345678
			// splits into "1" and "2345678" and encodes as "19Qdw".
			decodeTail = padLeft(encodeLong(number.substring(length, length + 7)), '0', 4)
					+ decodeTail;
		}
		if (length > 0) {
			decodeTail = encodeLong(number.substring(0, length)) + decodeTail;
		}
		return decodeTail;
	}

	public static String padLeft(String number, char c, int count) {
		if (number == null) {
			return number;
		}
		if (number.length() < count) {
			int required = count - number.length();
			for (int i = 0; i < required; i++) {
				number = c + number;
			}
		}
		return number;
	}

}
