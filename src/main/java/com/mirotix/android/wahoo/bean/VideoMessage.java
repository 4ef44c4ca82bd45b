/*
 * Presents a UMSMessage as a video entry of IMessage, with the type fixed to VIDEO and the content
 * and avatar from the inherited getText and getDisplayAvatar. onUploadSuccess passes the uploaded
 * message to copyFrom on this instance.
 */
package com.mirotix.android.wahoo.bean;

import com.bean.core.message.UMSMessage;
import com.mirotix.android.wahoo.bean.its.IMessage;

public class VideoMessage extends UMSMessage implements IMessage {

    public VideoMessage(UMSMessage message) {
        super(message);
    }

    public String avatar;

    public String messageContent;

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
        return MessageType.VIDEO;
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
