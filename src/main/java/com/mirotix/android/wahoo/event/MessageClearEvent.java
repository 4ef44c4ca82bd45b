/*
 * Identifies what to clear, either by a conversation label or by an object id string.
 */
package com.mirotix.android.wahoo.event;

import app.attachment.ConversationLabel;

/**
 * 消息清空事件
 */
public class MessageClearEvent {

    public ConversationLabel mConvId;

    /**
     * 某抽象Model的id
     */
    public String objectId;


    public ConversationLabel getConvId() {
        return mConvId;
    }

    public String getObjectId() {
        return objectId;
    }

    public MessageClearEvent setObjectId(String objectId) {
        this.objectId = objectId;
        return this;
    }

    /**
     * convId must be non-null, since its fallbackName is read at once to fill objectId.
     */
    public MessageClearEvent(ConversationLabel convId) {
        this.mConvId = convId;
        this.objectId = convId.fallbackName;
    }

    /**
     * mConvId stays null here, so getConvId() returns null for events built from an id.
     */
    public MessageClearEvent(String objectId) {
        this.objectId = objectId;
    }
}
