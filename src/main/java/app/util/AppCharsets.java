package app.util;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class AppCharsets {
	public static final Charset DEFAULT_CHARSET = StandardCharsets.UTF_8;
}
