/*
 * Produces ProtoMessage models. Existing ProtoMessage values pass through, and a ByteString is
 * decoded by ProtoParser into the target class, or into its component class for arrays. Any other
 * value type, JSON text included, throws RuntimeException, so convert yields null.
 */
package app.convert;

import app.model.ProtoMessage;
import app.codec.ProtoParser;

import com.google.protobuf.ByteString;

public class ProtoModelConverter extends TypeConverter {

    public ProtoModelConverter(Class targetType) {
        super(targetType, ProtoMessage.class);
    }

    @Override
    public Object convertValue(Object value) {
        ProtoMessage model;
        if (ProtoMessage.class.isAssignableFrom(value.getClass())) {
            model = (ProtoMessage) ProtoMessage.class.cast(value);
        } else {
            Class mClass;
            if (this.targetType.isArray()) {
                mClass = this.targetType.getComponentType();
            } else {
                mClass = this.targetType;
            }
            if (value instanceof ByteString) {
                byte[] message = ((ByteString) value).toByteArray();
                model = ProtoParser.parse(mClass, null, message);
            } else {
                throw new RuntimeException("can not cast value:" + value.getClass().getName() + ",to:" + mClass.getName());
            }
        }
        return model;
    }
}
