/*
 * Converts to Integer: a Number is truncated by intValue, so 3.9 becomes 3, while text is parsed
 * strictly, so "3.9" throws NumberFormatException.
 */
package app.convert;

public class IntegerConverter extends TypeConverter {

    public IntegerConverter(Class targetType) {
        super(targetType, Integer.class);
    }

    @Override
    public Object convertValue(Object value) {
        Integer result = null;
        if (value instanceof Number) {
            result = ((Number) value).intValue();
        } else {
            result = Integer.parseInt(value.toString());
        }
        return result;
    }
}
