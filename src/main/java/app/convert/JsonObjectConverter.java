/*
 * Converts any value to a UMSJSONObject by handing it to UMSJSONObject.fromObject.
 */
package app.convert;

import com.bean.core.json.UMSJSONObject;

public class JsonObjectConverter extends TypeConverter {

    public JsonObjectConverter(Class targetType) {
        super(targetType, UMSJSONObject.class);
    }

    @Override
    public Object convertValue(Object value) {
        return UMSJSONObject.fromObject(value);
    }

}
