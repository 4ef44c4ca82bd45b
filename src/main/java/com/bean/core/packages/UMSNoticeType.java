/*
 * Ties each notice kind to its proto enum value and, where the notice has a body, to the model and
 * proto classes of that body. A received notice is typed by number or proto value. decodeFromProto
 * or decodeFromJSON then builds the body model, or returns null for the bodyless app state types.
 */
package com.bean.core.packages;

import com.bean.core.json.UMSJSONObject;
import com.bean.proto.UMSCloudProto;
import com.bean.proto.UMSCloudProto.UMSProtoNoticeType;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.ProtocolMessageEnum;

import app.attachment.PushMessage;
import app.codec.ProtoParser;
import app.model.BaseModel;
import app.proto.ProtoEnumSupport;
import app.sync.delegate.DelegateObjectParser;
import app.util.ClassUtils;

/**
 * Kinds of notice, each with the model of its body. A SYNC_CHANGE notice carries the change set of
 * one folder, a PUSH notice a PushMessage; the app state notices carry none.
 */
public enum UMSNoticeType implements ProtoEnumSupport<UMSProtoNoticeType> {
    SYNC_CHANGE(UMSProtoNoticeType.SYNC_CHANGE, DelegateObjectParser.class, UMSCloudProto.UMSProtoSyncChangeSet.class),
    APP_BACKGROUND(UMSProtoNoticeType.APP_BACKGROUND, null, null),
    APP_FOREGROUND(UMSProtoNoticeType.APP_FOREGROUND, null, null),
    /** A push message over the socket; one naming a folder reports that messages there were read. */
    PUSH(UMSProtoNoticeType.PUSH, PushMessage.class, UMSCloudProto.UMSProtoPushMessage.class);

    private final UMSProtoNoticeType protoType;
    /**
     * Null for APP_BACKGROUND and APP_FOREGROUND; isNeedBody and both decoders test this field.
     */
    private final Class<? extends BaseModel> bodyClass;
    private final Class<? extends GeneratedMessage> protoClass;

    UMSNoticeType(UMSProtoNoticeType protoType, Class<? extends BaseModel> bodyClass, Class<? extends GeneratedMessage> protoClass) {
        this.protoType = protoType;
        this.bodyClass = bodyClass;
        this.protoClass = protoClass;
    }

    @Override
    public int getNumber() {
        return protoType.getNumber();
    }

    @Override
    public ProtocolMessageEnum toProto() {
        return protoType;
    }

    public UMSProtoNoticeType toProtoType() {
        return protoType;
    }

    /**
     * Null for a number no type has.
     */
    public static UMSNoticeType valueOf(int number) {
        // There is no fallback constant here, unlike AttachmentType: an unknown number gives null,
        // so callers must check for it.
        for (UMSNoticeType type : values()) {
            if (type.getNumber() == number) {
                return type;
            }
        }
        return null;
    }

    public static UMSNoticeType valueOf(UMSProtoNoticeType protoType) {
        // A null proto value also gives null.
        return protoType == null ? null : valueOf(protoType.getNumber());
    }

    public boolean isNeedBody() {
        return bodyClass != null;
    }

    public BaseModel decodeFromProto(ByteString data) {
        // data is dereferenced for types with a body, so it must not be null there. For
        // SYNC_CHANGE the class handed to ProtoParser is DelegateObjectParser.
        return bodyClass == null ? null : ProtoParser.parse(bodyClass, protoClass, data.toByteArray());
    }

    public BaseModel decodeFromJSON(UMSJSONObject json) {
        // A null json gives null rather than an empty body, unlike AttachmentType.decodeFromJSON.
        if (bodyClass == null || json == null) {
            return null;
        }
        BaseModel body = (BaseModel) ClassUtils.newInstanceOf(bodyClass);
        body.initWithJSON(json);
        return body;
    }
}
