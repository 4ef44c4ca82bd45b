/*
 * Converts any value to a UMSJSONArray by handing it to UMSJSONArray.fromObject.
 */
package app.convert;

import com.bean.core.json.UMSJSONArray;

public class JsonArrayConverter extends TypeConverter {

    public JsonArrayConverter(Class targetType) {
        super(targetType, UMSJSONArray.class);
    }

    @Override
    public Object convertValue(Object value) {
        return UMSJSONArray.fromObject(value);
    }

}
