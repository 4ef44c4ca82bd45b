/*
 * Base of the converters. convert handles array targets and failures, and passes each single value
 * to the subclass's convertValue.
 */
package app.convert;

import app.log.UMSLogger;

import java.lang.reflect.Array;
import java.util.List;

@SuppressWarnings("all")
public abstract class TypeConverter<T> {
    public Class targetType;
    public Class elementType;

    public TypeConverter(Class targetType, Class<T> elementType) {
        this.targetType = targetType;
        this.elementType = elementType;
    }

    public Object convert(Object value) {
        boolean isFailed = false;
        Object result = null;
        try {
            if (targetType.isArray()) {
                // A non-array input is made into an array: a List through toArray, anything else
                // by splitting its text on commas. So "1,2,3" for int[] gives {1,2,3}, while "1,
                // 2" fails on " 2".
                if (!(value.getClass().isArray())) {//not array
                    if (List.class.isAssignableFrom(value.getClass())) {
                        List list = (List) value;
                        value = list.toArray();
                    } else {
                        value = value.toString().split(",");
                    }
                }
                int len = Array.getLength(value);
                result = Array.newInstance(targetType.getComponentType(), len);
                for (int i = 0; i < len; i++) {
                    Object itemValue = Array.get(value, i);
                    Array.set(result, i, this.convertValue(itemValue));
                }
            } else {
                result = this.convertValue(value);
            }
        } catch (Exception e) {
            if (UMSLogger.isDebugEnabled()) {
                UMSLogger.debugWithTag("TypeConverter", e.getMessage());
            }
            isFailed = true;
        }
        return isFailed ? null : result;
    }

    public abstract T convertValue(Object value);

}
