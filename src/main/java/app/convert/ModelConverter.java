/*
 * Produces BaseModel instances. Values that already are BaseModel pass through. JSON text or a
 * UMSJSONObject fills a new instance through JsonMessage.initWithJSON, and protobuf ByteString
 * bytes are decoded by ProtoParser.
 */
package app.convert;

import app.model.BaseModel;
import app.model.JsonMessage;
import app.codec.ProtoParser;
import app.util.ClassUtils;

import com.bean.core.json.UMSJSONObject;
import com.google.protobuf.ByteString;

public class ModelConverter extends TypeConverter<BaseModel> {

    public ModelConverter(Class targetType) {
        super(targetType, BaseModel.class);
    }

    @Override
    public BaseModel convertValue(Object value) {
        BaseModel model;
        if (BaseModel.class.isAssignableFrom(value.getClass())) {
            model = (BaseModel) BaseModel.class.cast(value);
        } else {
            Class mClass;
            // Array targets convert one element per call, so the component class is the one
            // created.
            if (this.targetType.isArray()) {
                mClass = this.targetType.getComponentType();
            } else {
                mClass = this.targetType;
            }
            if (value instanceof String) {
                UMSJSONObject json = UMSJSONObject.fromString(value.toString());
                // The new instance is cast to JsonMessage and then to BaseModel. If the target
                // class does not implement both, the ClassCastException makes convert return null.
                JsonMessage jsonModel = (JsonMessage) ClassUtils.newInstanceOf(mClass);
                jsonModel.initWithJSON(json);
                model = (BaseModel) jsonModel;
            } else if (value instanceof UMSJSONObject) {
                UMSJSONObject json = (UMSJSONObject) value;
                JsonMessage jsonModel = (JsonMessage) ClassUtils.newInstanceOf(mClass);
                jsonModel.initWithJSON(json);
                model = (BaseModel) jsonModel;
            } else if (value instanceof ByteString) {
                byte[] message = ((ByteString) value).toByteArray();
                model = (BaseModel) ProtoParser.parse(mClass, null, message);
            } else {
                // Any other value type, such as a Long, is refused with RuntimeException.
                throw new RuntimeException("can not cast value:" + value.getClass().getName() + ",to:" + mClass.getName());
            }
        }
        return model;
    }
}
