/*
 * Converts a value to String. Byte arrays and protobuf ByteString payloads are decoded by
 * AppStringUtils.bytesToString, and anything else uses toString, which throws for null, so convert
 * returns null.
 */
package app.convert;

import app.util.AppStringUtils;

import com.google.protobuf.ByteString;

public class ByteStringConverter extends TypeConverter {

    public ByteStringConverter(Class targetType) {
        super(targetType, String.class);
    }

    @Override
    public Object convertValue(Object value) {
        Object result = null;
        if (value instanceof byte[]) {
            result = AppStringUtils.bytesToString((byte[]) value);
        } else if (value instanceof ByteString) {
            result = AppStringUtils.bytesToString(((ByteString) value).toByteArray());
        } else {
            result = value.toString();
        }
        return result;
    }

}
