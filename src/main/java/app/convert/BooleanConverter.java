/*
 * Converts a value to Boolean. A Boolean passes through, and any other value is true only when its
 * text is "true" or "t" in any case, or "1"; so "yes" and "0" become false.
 */
package app.convert;

public class BooleanConverter extends TypeConverter {

    public BooleanConverter(Class targetType) {
        super(targetType, Boolean.class);
    }

    @Override
    public Object convertValue(Object value) {
        Boolean result = null;
        if (value instanceof Boolean) {
            result = (Boolean) value;
        } else {
            String str = value.toString();
            if (str.equalsIgnoreCase("true") || str.equalsIgnoreCase("t") || str.equals("1")) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }
}
