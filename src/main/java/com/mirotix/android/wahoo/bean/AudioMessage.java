/*
 * Wraps a UMSMessage as an audio entry of the IMessage interface. The type is fixed to AUDIO, and
 * the content and avatar come from the inherited getText and getDisplayAvatar. onUploadSuccess
 * passes the uploaded message to copyFrom on this same instance, which getUMSMessage returns.
 */
package com.mirotix.android.wahoo.bean;

import com.bean.core.message.UMSMessage;
import com.mirotix.android.wahoo.bean.its.IMessage;

public class AudioMessage extends UMSMessage implements IMessage {

    public AudioMessage(UMSMessage message) {
        super(message);
    }

    public String avatar;
    public String messageContent;

    @Override
    public UMSMessage getUMSMessage() {
        return this;
    }

    @Override
    public MessageType getIMessageType() {
        return MessageType.AUDIO;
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
