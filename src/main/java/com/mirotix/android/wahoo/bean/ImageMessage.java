/*
 * Presents a UMSMessage as a picture entry of IMessage, with the type fixed to PICTURE and the
 * content and avatar from the inherited getText and getDisplayAvatar. onUploadSuccess passes the
 * uploaded message to copyFrom on this instance.
 */
package com.mirotix.android.wahoo.bean;

import com.bean.core.message.UMSMessage;
import com.mirotix.android.wahoo.bean.its.IMessage;

public class ImageMessage extends UMSMessage implements IMessage {

    public ImageMessage(UMSMessage message) {
        super(message);
    }

    /**
     * Unlike the constructor above, no source message is passed to super.
     */
    public ImageMessage() {
    }

    public String avatar;

    public String messageContent;

    @Override
    public UMSMessage getUMSMessage() {
        return this;
    }

    @Override
    public MessageType getIMessageType() {
        return MessageType.PICTURE;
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
    public void onUploadSuccess(UMSMessage ssMessage) {
        copyFrom(ssMessage);
    }

}
