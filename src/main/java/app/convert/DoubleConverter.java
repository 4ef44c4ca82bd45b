/*
 * Converts to Double: a Number goes through doubleValue, other values have their text parsed, and
 * unparseable text throws NumberFormatException.
 */
package app.convert;

public class DoubleConverter extends TypeConverter {

    public DoubleConverter(Class targetType) {
        super(targetType, Double.class);
    }

    @Override
    public Object convertValue(Object value) {
        Double result = null;
        if (value instanceof Number) {
            result = ((Number) value).doubleValue();
        } else {
            result = Double.parseDouble(value.toString());
        }
        return result;
    }
}
