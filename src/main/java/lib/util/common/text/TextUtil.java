/*
 * A null-safe emptiness check; a string of only whitespace counts as non-empty.
 */
package lib.util.common.text;

public class TextUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
