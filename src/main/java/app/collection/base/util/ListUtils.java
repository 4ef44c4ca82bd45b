package app.collection.base.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListUtils {

    /** A list that can grow, holding the items. */
    @SafeVarargs
    public static <T> List<T> newList(T... items) {
        return new ArrayList<T>(Arrays.asList(items));
    }
}
