/*
 * Parses a String input into a UMSJSONObject; a non-String input fails the cast with
 * ClassCastException.
 */
package app.call;

import com.bean.core.json.UMSJSONObject;

public class JsonStringParser implements Transform {

    public static final JsonStringParser INSTANCE = new JsonStringParser();

    @Override
    public Object apply(Object o) throws Exception {
        String text = (String) o;
        return new UMSJSONObject(text);
    }
}
