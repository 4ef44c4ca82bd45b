/*
 * Wraps a UMSMessage as a red-packet entry for the IMessage interface, with the type fixed to
 * RED_PACKET and the content and avatar taken from the inherited getText and getDisplayAvatar.
 * getUMSMessage returns this same object, which onUploadSuccess updates by passing the uploaded
 * message to copyFrom.
 */
package com.mirotix.android.wahoo.bean;

import com.bean.core.message.UMSMessage;
import com.mirotix.android.wahoo.bean.its.IMessage;

public class BounsMessage extends UMSMessage implements IMessage {

    public BounsMessage(UMSMessage message) {
        super(message);
    }

    /**
     * These two fields and their accessors are separate from what the IMessage getters return.
     */
    public String avatar;
    public String messageContent;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    @Override
    public void onUploadSuccess(UMSMessage ssMessage) {
        copyFrom(ssMessage);
    }

    @Override
    public UMSMessage getUMSMessage() {
        return this;
    }

    @Override
    public MessageType getIMessageType() {
        return MessageType.RED_PACKET;
    }

    @Override
    public String getIMessageContent() {
        return getText();
    }

    @Override
    public String getIUserAvatar() {
        return getDisplayAvatar();
    }
}
