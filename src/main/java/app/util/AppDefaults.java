/*
 * Mutable process-wide defaults: a Chinese-language locale and the UTC time-zone id.
 */
package app.util;

import java.util.Locale;

public class AppDefaults {
	
	public static Locale DEFAULT_LOCALE = Locale.CHINESE;
	
	public static String DEFAULT_TIME_ZONE = "UTC";
	
}
