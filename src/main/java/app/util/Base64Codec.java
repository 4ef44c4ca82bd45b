/*
 * Encodes bytes to Base64 on one line or in newline-ended lines, and decodes text with line
 * breaks, all through java.util.Base64.
 */
package app.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Base64Codec {
	/** android.util.Base64's NO_WRAP flag; without it lines of 76 characters each end with '\n'. */
	public static final int NO_WRAP = 2;

	/** One line, padded. */
	public static String encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	public static byte[] encode(byte[] data, int flags) {
		if ((flags & NO_WRAP) != 0) {
			return Base64.getEncoder().encode(data);
		}
		// The MIME encoder puts no separator after its last line, so one is added: 60 bytes give
		// 76 characters, a newline, 4 characters, a newline.
		return (Base64.getMimeEncoder(76, new byte[] {'\n'}).encodeToString(data) + "\n").getBytes(StandardCharsets.UTF_8);
	}

	/** Line breaks and other characters outside the alphabet are skipped. */
	public static byte[] decode(String text) {
		return Base64.getMimeDecoder().decode(text);
	}
}
