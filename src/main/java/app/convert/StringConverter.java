/*
 * Converts any value to its toString text; a null value throws, so convert yields null.
 */
package app.convert;

public class StringConverter extends TypeConverter {

    public StringConverter(Class targetType) {
        super(targetType, String.class);
    }

    @Override
    public Object convertValue(Object value) {
        return value.toString();
    }
}
