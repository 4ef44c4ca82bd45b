package com.mirotix.android.wahoo.bean.its;

import com.bean.core.message.UMSMessage;

public class LocationMessage extends UMSMessage implements IMessage {
    public LocationMessage(UMSMessage locationMessage){
        super(locationMessage);
    }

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
        return MessageType.LOCATION;
    }

    @Override
    public String getIMessageContent() {
        return getText();
    }

    @Override
    public String getIUserAvatar() {
        return getDisplayAvatar();
    }



    @Override
    public UMSMessage getUMSMessage() {
        return this;
    }

    @Override
    public void onUploadSuccess(UMSMessage message) {
        super.copyFrom(message);
    }

    public String getMessageContent() {
        return messageContent;
    }

    public String getAvatar() {
        return avatar;
    }
}
