/*
 * Compares Number values across types: with a Float or Double on either side both compare as
 * doubles, otherwise as longs, so Integer 5 equals Long 5.
 */
package app.util;

import org.apache.commons.lang.math.NumberUtils;

public class NumericUtils extends NumberUtils {

	public static boolean numbersEqual(Number v1, Number v2) {
		int result;
		if ((v1 instanceof Float) || (v1 instanceof Double) || (v2 instanceof Float) || (v2 instanceof Double)) {
			result = compare(v1.doubleValue(), v2.doubleValue());
		} else {
			long a = v1.longValue();
			long b = v2.longValue();
			result = a == b ? 0 : (a < b ? -1 : 1);
		}
		return result == 0;
	}

}
