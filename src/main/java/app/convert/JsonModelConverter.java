/*
 * Produces JsonMessage models. Values that already are JsonMessage pass through, and String or
 * UMSJSONObject values fill a new instance of the target class through initWithJSON.
 */
package app.convert;

import app.model.JsonMessage;
import app.util.ClassUtils;

import com.bean.core.json.UMSJSONObject;

public class JsonModelConverter extends TypeConverter {

    public JsonModelConverter(Class targetType) {
        super(targetType, JsonMessage.class);
    }

    @Override
    public Object convertValue(Object value) {
        JsonMessage model;
        if (JsonMessage.class.isAssignableFrom(value.getClass())) {
            model = (JsonMessage) JsonMessage.class.cast(value);
        } else {
            Class mClass;
            // For an array target the instance type is the component class, because convert calls
            // this method once per element.
            if (this.targetType.isArray()) {
                mClass = this.targetType.getComponentType();
            } else {
                mClass = this.targetType;
            }
            // A String is parsed as a JSON object first. Other value types, such as a ByteString,
            // throw RuntimeException, which TypeConverter.convert turns into a null result.
            if (value instanceof String) {
                UMSJSONObject json = UMSJSONObject.fromString(value.toString());
                model = (JsonMessage) ClassUtils.newInstanceOf(mClass);
                model.initWithJSON(json);
            } else if (value instanceof UMSJSONObject) {
                UMSJSONObject json = (UMSJSONObject) value;
                model = (JsonMessage) ClassUtils.newInstanceOf(mClass);
                model.initWithJSON(json);
            } else {
                throw new RuntimeException("can not cast value:" + value.getClass().getName() + ",to:" + mClass.getName());
            }
        }
        return model;
    }
}
