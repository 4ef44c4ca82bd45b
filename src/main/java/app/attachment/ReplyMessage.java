/*
 * Pairs an object ID with an optional nested UMSMessage and converts both to and from JSON and
 * protobuf, delegating the nested message to its own conversion methods.
 */
package app.attachment;

import com.bean.core.json.UMSJSONObject;
import com.bean.core.message.UMSMessage;
import com.bean.proto.UMSCloudProto;
import com.google.protobuf.GeneratedMessage;

import app.model.BaseModel;
import app.util.ObjectIdGenerator;

public class ReplyMessage extends BaseModel {

    public String objectId;
    public UMSMessage message;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ReplyMessage)) return false;

        ReplyMessage that = (ReplyMessage) o;

        if (message != null ? !message.equals(that.message) : that.message != null) return false;
        return !(objectId != null ? !objectId.equals(that.objectId) : that.objectId != null);

    }

    @Override
    public int hashCode() {
        int result = objectId != null ? objectId.hashCode() : 0;
        result = 31 * result + (message != null ? message.hashCode() : 0);
        return result;
    }

    @Override
    public void initWithJSON(UMSJSONObject object) {
        // The JSON key is "objectID"; toJSONObject writes the same key, so the two must change
        // together.
        objectId = object.getValueAsString("objectID");

        UMSJSONObject messageJSON = object.getJSONObject("message");
        // When no message is present the field is not cleared, so a reused instance keeps any
        // earlier message.
        if (messageJSON != null) {
            message = new UMSMessage();
            message.initWithJSON(messageJSON);
        }
    }

    @Override
    public void initWithProto(GeneratedMessage protoMessage) {
        UMSCloudProto.UMSProtoReplyMessage proto = (UMSCloudProto.UMSProtoReplyMessage) protoMessage;
        objectId = proto.getObjectID();
        if (proto.hasMessage()) {
            // As in the JSON path, an absent message leaves the field untouched instead of setting
            // it to null.
            message = new UMSMessage();
            message.initWithProto(proto.getMessage());
        }
    }

    @Override
    public BaseModel mock() {
        // Both fields are filled, so the mock carries a generated message ID and a mocked nested
        // message.
        objectId = ObjectIdGenerator.newMessageId();
        message = new UMSMessage().mock();
        return this;
    }

    @Override
    public UMSJSONObject toJSONObject() {
        UMSJSONObject object = UMSJSONObject.newObject();
        object.append("objectID", objectId);

        if (message != null) {
            object.append("message", message.toJSONObject());
        }

        return object;
    }

    @Override
    public GeneratedMessage toProto() {
        UMSCloudProto.UMSProtoReplyMessage.Builder builder = UMSCloudProto.UMSProtoReplyMessage.newBuilder();
        // objectId is set unconditionally, so it must be non-null; protobuf builders reject null
        // strings.
        builder.setObjectID(objectId);
        if (message != null) {
            builder.setMessage(message.toProto());
        }
        return builder.build();
    }
}
