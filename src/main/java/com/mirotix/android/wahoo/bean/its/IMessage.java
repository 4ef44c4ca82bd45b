package com.mirotix.android.wahoo.bean.its;

import com.bean.core.message.UMSMessage;
import com.bean.core.message.UMSMessageType;
import com.bean.proto.UMSCloudProto;

import app.ContentType;

public interface IMessage {
    enum MessageType {
        TEXT(UMSMessageType.NORMAL, UMSCloudProto.UMSProtoAttachmentType.ATTACHMENT_TYPE_NULL, new ContentType("text", "*")),
        USER_CARD(UMSMessageType.NORMAL, UMSCloudProto.UMSProtoAttachmentType.ATTACHMENT_TYPE_NULL, new ContentType("contact", "*")),
        PICTURE(UMSMessageType.NORMAL, UMSCloudProto.UMSProtoAttachmentType.ATTACHMENT_TYPE_FILE, new ContentType("image", "*")),
        AUDIO(UMSMessageType.NORMAL, UMSCloudProto.UMSProtoAttachmentType.ATTACHMENT_TYPE_AUDIO, new ContentType("audio", "*")),
        VIDEO(UMSMessageType.NORMAL, UMSCloudProto.UMSProtoAttachmentType.ATTACHMENT_TYPE_FILE, new ContentType("video", "*")),
        FILE(UMSMessageType.NORMAL, UMSCloudProto.UMSProtoAttachmentType.ATTACHMENT_TYPE_FILE, new ContentType("file", "*")),
        LOCATION(UMSMessageType.NORMAL, UMSCloudProto.UMSProtoAttachmentType.ATTACHMENT_TYPE_LOCATION, new ContentType("location", "*")),
        RED_PACKET(UMSMessageType.BONUS_MSG, null, new ContentType("red_packet", "*")),
        TRANSFER(UMSMessageType.BONUS_MSG, null, new ContentType("transfer", "*")),
        NOTICE(UMSMessageType.SYSTEM, null, new ContentType("notice", "*")),
        ;
        public final UMSMessageType messageType;
        public final UMSCloudProto.UMSProtoAttachmentType attachmentType;
        public ContentType suffix;

        MessageType(UMSMessageType messageType, UMSCloudProto.UMSProtoAttachmentType attachmentType, ContentType suffix) {
            this.messageType = messageType;
            this.attachmentType = attachmentType;
            this.suffix = suffix;
        }

        public UMSCloudProto.UMSProtoAttachmentType getAttachmentType() {
            return this.attachmentType;
        }

        public UMSMessageType getMessageType() {
            return this.messageType;
        }

        public ContentType getSuffix() {
            return this.suffix;
        }
    }

    MessageType getIMessageType();

    String getIMessageContent();

    String getIUserAvatar();

    UMSMessage getUMSMessage();

    void onUploadSuccess(UMSMessage message);
}
