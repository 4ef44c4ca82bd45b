/*
 * Wraps a push notice made of a target id, a notice type and a body model whose concrete class
 * depends on that type. In both protobuf and JSON, the type is stored as a number and read back
 * before the body, because the type decides how the body is decoded. In protobuf the body travels
 * as the serialized bytes of its own message, and in JSON as a nested object. valid checks that a
 * type is set, that a required body is present and that any body present is itself valid.
 */
package app.model;

import com.bean.core.json.UMSJSONObject;
import com.bean.core.packages.UMSNoticeType;
import com.bean.core.sync.SyncObjectType;
import com.bean.proto.UMSCloudProto.UMSProtoNotice;

import app.sync.SyncChangeSet;

public class Notice extends BaseModel<UMSProtoNotice> {

    /**
     * Sets only the type; to and body stay null until assigned.
     */
    public Notice(UMSNoticeType type) {
        this.type = type;
    }

    /**
     * 推送目标
     */
    public String to;


    /**
     * 推送的消息内容的类型
     */
    public UMSNoticeType type;

    /**
     * 消息内容
     */
    public BaseModel body;

    public Notice() {
    }


    @Override
    public void initWithProto(UMSProtoNotice protoNotice) {
        to = protoNotice.getTo();
        // The type must be known before the next lines run, because its decodeFromProto picks the
        // class used to parse the body bytes.
        this.type = UMSNoticeType.valueOf(protoNotice.getType());
        if (protoNotice.hasBody()) {
            body = type.decodeFromProto(protoNotice.getBody());
        }
    }


    /**
     * Turns this instance into a sample SYNC_CHANGE notice and returns it. The notice targets a
     * freshly generated user object id and carries a filled sample SyncChangeSet as body.
     */
    public Notice mockSyncChange() {
        UMSNoticeType mockType = UMSNoticeType.SYNC_CHANGE;
        this.to = SyncObjectType.USER.newObjectID();
        this.type = mockType;
        SyncChangeSet changeSet = new SyncChangeSet();
        changeSet.fillMock();
        body = changeSet;
        return this;
    }

    @Override
    public UMSProtoNotice toProto() {
        UMSProtoNotice.Builder builder = UMSProtoNotice.newBuilder();
        // setTo runs without a null check, and protobuf builders reject null, so to must be set
        // before calling toProto.
        builder.setTo(to);
        builder.setType(type.toProtoType());
        if (body != null) {
            // The body is nested as raw bytes, so a receiver needs the type to know which message
            // to parse them into.
            builder.setBody(body.toProto().toByteString());
        }
        return builder.build();
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Notice)) return false;

        Notice notice = (Notice) obj;

        if (body != null ? !body.equals(notice.body) : notice.body != null) return false;
        if (to != null ? !to.equals(notice.to) : notice.to != null) return false;
        return type == notice.type;

    }

    @Override
    public int hashCode() {
        int result = to != null ? to.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (body != null ? body.hashCode() : 0);
        return result;
    }

    @Override
    public void initWithJSON(UMSJSONObject jsonObject) {
        this.to = jsonObject.getValueAsString("to");
        this.type = UMSNoticeType.valueOf(jsonObject.getValueAsInt("type", 0));
        body = type.decodeFromJSON(jsonObject.getJSONObject("body"));
    }

    @Override
    public BaseModel mock() {
        return mockSyncChange();
    }

    @Override
    public UMSJSONObject toJSONObject() {
        UMSJSONObject jsonObject = new UMSJSONObject();
        jsonObject.append("to", to);
        // Appended as its number, as ProtocolPackage does, so initWithJSON can read it back.
        jsonObject.append("type", type.getNumber());
        if (body != null) {
            jsonObject.append("body", body.toJSONObject());
        }
        return jsonObject;
    }

    @Override
    public boolean valid() {
        if (type == null) {
            return false;
        }
        if (type.isNeedBody() && body == null) return false;

        // a type without a required body may carry none
        return body == null || body.valid();
    }

}
