/*
 * Extends commons-lang ObjectUtils with an array emptiness check that treats null as empty.
 */
package app.util;

import org.apache.commons.lang.ObjectUtils;

public abstract class ObjectArrayUtils extends ObjectUtils {

	public static boolean isEmptyArray(Object[] tmp) {
		return tmp == null || tmp.length == 0;
	}

}
