package app.util;

import org.apache.commons.codec.binary.Hex;

public class HexCodec {
	/** Lower-case hex, two digits a byte. */
	public static String encode(byte[] data) {
		return Hex.encodeHexString(data);
	}
}
