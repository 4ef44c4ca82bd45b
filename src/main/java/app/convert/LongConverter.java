/*
 * Converts to Long: a Number is truncated by longValue, so 1.5 becomes 1, while text is parsed
 * strictly and bad text throws NumberFormatException.
 */
package app.convert;

public class LongConverter extends TypeConverter {

    public LongConverter(Class targetType) {
        super(targetType, Long.class);
    }

    @Override
    public Object convertValue(Object value) {
        Long result = null;
        if (value instanceof Number) {
            result = ((Number) value).longValue();
        } else {
            result = Long.parseLong(value.toString());
        }
        return result;
    }
}
