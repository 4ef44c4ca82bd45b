/*
 * Maps each socket package kind to its proto enum value and to the classes used to decode its
 * body. A received package is typed by number or proto value, and its body is decoded from proto
 * bytes or JSON into a fresh model. valid then checks that the decoded body is of the right class
 * and passes its own valid check.
 */
package com.bean.core.packages;

import com.bean.core.json.UMSJSONObject;
import com.bean.proto.UMSCloudProto;
import com.bean.proto.UMSCloudProto.UMSProtoPackageType;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;

import app.codec.ProtoParser;
import app.model.BaseModel;
import app.model.Handshake;
import app.model.HandshakeAck;
import app.model.Notice;
import app.model.ProtocolPackage;
import app.model.RequestMessage;
import app.model.ResponseMessage;
import app.util.ClassUtils;

/**
 * Kinds of package on the socket, each with the model of its body. HEARTBEAT, PING and PONG carry
 * no body.
 */
public enum UMSPackageType {
    HANDSHAKE(UMSProtoPackageType.HANDSHAKE, Handshake.class, UMSCloudProto.UMSProtoHandshake.class),
    HANDSHAKE_ACK(UMSProtoPackageType.HANDSHAKE_ACK, HandshakeAck.class, UMSCloudProto.UMSProtoHandshakeACK.class),
    HEARTBEAT(UMSProtoPackageType.HEARTBEAT, null, null),
    PING(UMSProtoPackageType.PING, null, null),
    PONG(UMSProtoPackageType.PONG, null, null),
    REQUEST(UMSProtoPackageType.REQUEST, RequestMessage.class, UMSCloudProto.UMSProtoRequest.class),
    RESPONSE(UMSProtoPackageType.RESPONSE, ResponseMessage.class, UMSCloudProto.UMSProtoResponse.class),
    NOTICE(UMSProtoPackageType.NOTICE, Notice.class, UMSCloudProto.UMSProtoNotice.class);

    private final UMSProtoPackageType protoType;
    /**
     * Null marks a bodyless type; valid, decodeFromProto and decodeFromJSON all branch on it.
     */
    private final Class<? extends BaseModel> bodyClass;
    private final Class<? extends GeneratedMessage> protoClass;

    UMSPackageType(UMSProtoPackageType protoType, Class<? extends BaseModel> bodyClass, Class<? extends GeneratedMessage> protoClass) {
        this.protoType = protoType;
        this.bodyClass = bodyClass;
        this.protoClass = protoClass;
    }

    public int getNumber() {
        return protoType.getNumber();
    }

    /**
     * Null for a number no type has.
     */
    public static UMSPackageType valueOf(int number) {
        // There is no fallback: an unknown number gives null, and so does a null proto value in
        // the overload below.
        for (UMSPackageType type : values()) {
            if (type.getNumber() == number) {
                return type;
            }
        }
        return null;
    }

    public static UMSPackageType valueOf(UMSProtoPackageType protoType) {
        return protoType == null ? null : valueOf(protoType.getNumber());
    }

    public UMSProtoPackageType toProtoType() {
        return protoType;
    }

    /**
     * Null for the bodyless types.
     */
    public BaseModel decodeFromProto(ByteString data) {
        // For a type with a body, data must be non-null, because toByteArray is called on it.
        return bodyClass == null ? null : ProtoParser.parse(bodyClass, protoClass, data.toByteArray());
    }

    public BaseModel decodeFromJSON(UMSJSONObject json) {
        if (bodyClass == null || json == null) {
            return null;
        }
        // The model is created through ClassUtils.newInstanceOf, then filled by its own
        // initWithJSON.
        BaseModel body = (BaseModel) ClassUtils.newInstanceOf(bodyClass);
        body.initWithJSON(json);
        return body;
    }

    /**
     * A package of a type with a body needs a valid body of that type's class; the others need
     * none.
     */
    public boolean valid(ProtocolPackage pkg) {
        if (bodyClass == null) {
            return true;
        }
        // isInstance is false for a null body, so a REQUEST with no body fails before valid() is
        // ever called on it. A RESPONSE package holding a Notice body is likewise invalid.
        return bodyClass.isInstance(pkg.body) && pkg.body.valid();
    }
}
