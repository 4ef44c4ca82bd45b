/*
 * Converts a value to a constant of enumClass, the element enum the response handler passes in. A
 * target implementing ProtoEnumSupport may be given by number, which is resolved through its
 * static valueOf(int). Otherwise the text is matched to a constant name ignoring case, so "red"
 * finds RED. A null value, an enum with no constants, or no match throws IllegalArgumentException.
 */
package app.convert;

import app.proto.ProtoEnumSupport;

import org.apache.commons.lang.math.NumberUtils;

import java.lang.reflect.Method;

public class EnumConverter extends TypeConverter<Object> {
    public Class enumClass;

    public EnumConverter(Class targetType, Class<?> enumClass) {
        super(targetType, Object.class);
        this.enumClass = enumClass;
    }

    @Override
    public Object convertValue(Object value) {
        if (value == null) {
            throw new IllegalArgumentException();
        }
        String str = value.toString();
        if (ProtoEnumSupport.class.isAssignableFrom(targetType)) {
            // NumberUtils.toInt gives -1 for non-numeric text, so names and negative numbers fall
            // through to the name search.
            int dest = NumberUtils.toInt(str, -1);
            if (dest >= 0) {
                Class c = targetType;
                try {
                    Method valueOfMethod = c.getMethod("valueOf", int.class);
                    return valueOfMethod.invoke(null, dest);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        Object[] objects = enumClass.getEnumConstants();
        if (objects == null || objects.length == 0) {
            throw new IllegalArgumentException();
        }
        for (Object object : objects) {
            Enum e = (Enum) object;
            if (e.name().equalsIgnoreCase(str)) {
                return e;
            }
        }
        throw new IllegalArgumentException();
    }
}
