/*
 * Converts to Float: a Number goes through floatValue, other values have their text parsed, and
 * unparseable text throws NumberFormatException.
 */
package app.convert;

public class FloatConverter extends TypeConverter {

    public FloatConverter(Class targetType) {
        super(targetType, Float.class);
    }

    @Override
    public Object convertValue(Object value) {
        Float result = null;
        if (value instanceof Number) {
            result = ((Number) value).floatValue();
        } else {
            result = Float.parseFloat(value.toString());
        }
        return result;
    }
}
