/*
 * Ties each attachment kind to its proto enum value, its BodyModel class and its generated proto
 * class. A body can be built either from JSON, as a fresh instance filled by initWithJSON, or from
 * proto bytes through ProtoParser. Lookups by number or proto value fall back to NULL, whose
 * decoders return null.
 */
package com.bean.core.message;

import com.bean.core.json.UMSJSONObject;
import com.bean.proto.UMSCloudProto;
import com.bean.proto.UMSCloudProto.UMSProtoAttachmentType;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;

import app.attachment.AudioBody;
import app.attachment.BodyModel;
import app.attachment.FileBody;
import app.attachment.LinkBody;
import app.attachment.LocationBody;
import app.attachment.TaskAttachment;
import app.codec.ProtoParser;
import app.util.ClassUtils;

/**
 * Kinds of message attachment, each with the BodyModel class of its body; NULL has no body.
 */
public enum AttachmentType {
    NULL(UMSProtoAttachmentType.ATTACHMENT_TYPE_NULL, null, null),
    FILE(UMSProtoAttachmentType.ATTACHMENT_TYPE_FILE, FileBody.class, UMSCloudProto.UMSProtoFileAttachmentBody.class),
    AUDIO(UMSProtoAttachmentType.ATTACHMENT_TYPE_AUDIO, AudioBody.class, UMSCloudProto.UMSProtoAudioAttachmentBody.class),
    LOCATION(UMSProtoAttachmentType.ATTACHMENT_TYPE_LOCATION, LocationBody.class, UMSCloudProto.UMSProtoLocationAttachmentBody.class),
    LINK(UMSProtoAttachmentType.ATTACHMENT_TYPE_LINK, LinkBody.class, UMSCloudProto.UMSProtoLinkAttachmentBody.class),
    TASK(UMSProtoAttachmentType.ATTACHMENT_TYPE_TASK, TaskAttachment.class, UMSCloudProto.UMSProtoTaskAttachmentBody.class);

    private final UMSProtoAttachmentType protoType;
    private final Class<? extends BodyModel> typeClass;
    private final Class<? extends GeneratedMessage> protoClass;

    AttachmentType(UMSProtoAttachmentType protoType, Class<? extends BodyModel> typeClass, Class<? extends GeneratedMessage> protoClass) {
        this.protoType = protoType;
        this.typeClass = typeClass;
        this.protoClass = protoClass;
    }

    public int getNumber() {
        // The number is the proto enum's, so it follows the proto definition rather than
        // declaration order.
        return protoType.getNumber();
    }

    /**
     * Unknown numbers give NULL.
     */
    public static AttachmentType valueOf(int number) {
        // A linear scan over the six constants. An unmatched number also yields NULL, so an
        // explicit NULL and an unknown number look the same to callers.
        for (AttachmentType type : values()) {
            if (type.getNumber() == number) {
                return type;
            }
        }
        return NULL;
    }

    public static AttachmentType valueOf(UMSProtoAttachmentType protoType) {
        // A null proto value maps to NULL instead of throwing.
        return protoType == null ? NULL : valueOf(protoType.getNumber());
    }

    public UMSProtoAttachmentType toProto() {
        return protoType;
    }

    public Class<? extends BodyModel> getTypeClass() {
        return typeClass;
    }

    public BodyModel decodeFromJSON(UMSJSONObject json) {
        if (typeClass == null) {
            return null;
        }
        // The body is created through ClassUtils.newInstanceOf, then filled from json. A null json
        // is passed on unchecked, unlike the package and notice decoders, which return null for
        // it.
        BodyModel body = (BodyModel) ClassUtils.newInstanceOf(typeClass);
        body.initWithJSON(json);
        return body;
    }

    public BodyModel decodeFromProto(ByteString data) {
        // toByteArray is called whenever the type has a body class, so data must then be non-null.
        return typeClass == null ? null : ProtoParser.parse(typeClass, protoClass, data.toByteArray());
    }
}
