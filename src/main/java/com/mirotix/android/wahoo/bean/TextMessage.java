/*
 * Presents a UMSMessage as a text entry of IMessage, with the type fixed to TEXT and the content
 * and avatar from the inherited getText and getDisplayAvatar. onUploadSuccess passes the uploaded
 * message to copyFrom on this instance, which is also what getUMSMessage returns.
 */
package com.mirotix.android.wahoo.bean;

import com.bean.core.message.UMSMessage;
import com.mirotix.android.wahoo.bean.its.IMessage;

public class TextMessage extends UMSMessage implements IMessage {

    public TextMessage(UMSMessage message) {
        super(message);
    }

    /**
     * Neither this field nor messageContent is read by the IMessage getters.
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
        return MessageType.TEXT;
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
