/*
 * Two HashSet factories; duplicate items collapse into one entry.
 */
package app.lib.core.common.collect.util.sets;

import java.util.HashSet;

public class CollectionUtils {
  public static <T> HashSet<T> newHashSet(Iterable<? extends T> items) {
    HashSet<T> set = new HashSet<>();
    for (T item : items) {
      set.add(item);
    }
    return set;
  }

  /** Sized so that expectedSize items fit without a rehash. */
  public static <T> HashSet<T> newHashSetWithSize(int expectedSize) {
    // e.g. 30 gives 41, and 41 times 0.75 is at least 30 under HashSet's default load factor; the
    // result is never below 16.
    return new HashSet<>(Math.max(expectedSize * 4 / 3 + 1, 16));
  }
}
