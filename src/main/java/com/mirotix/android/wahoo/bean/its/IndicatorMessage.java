package com.mirotix.android.wahoo.bean.its;

import com.bean.core.message.UMSMessage;

public class IndicatorMessage extends UMSMessage implements IMessage {

    public String messageContent;
    public String avatar;



    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }





    @Override
    public MessageType getIMessageType() {
        return MessageType.NOTICE;
    }

    @Override
    public String getIMessageContent() {
        return null;
    }

    @Override
    public String getIUserAvatar() {
        return null;
    }

    @Override
    public UMSMessage getUMSMessage() {
        return null;
    }

    @Override
    public void onUploadSuccess(UMSMessage message) {
    }

    public String getMessageContent() {
        return messageContent;
    }

    public String getAvatar() {
        return avatar;
    }
}
