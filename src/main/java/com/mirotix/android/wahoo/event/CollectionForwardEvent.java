/*
 * Describes a forward from a collection, carrying a forwardMessage flag, a message id and,
 * optionally, the message object itself.
 */
package com.mirotix.android.wahoo.event;

import com.mirotix.android.wahoo.bean.its.IMessage;

public class CollectionForwardEvent {
    /**
     * The false default is always overwritten by the constructor, which takes the flag as its
     * first argument.
     */
    public boolean forwardMessage = false;
    public String messageId;
    /**
     * The constructor does not set this field, so it stays null until setMessage is called; all
     * setters return this for chaining.
     */
    public IMessage message;

    public CollectionForwardEvent(boolean forwardMessage, String messageId) {
        this.forwardMessage = forwardMessage;
        this.messageId = messageId;
    }

    public IMessage getMessage() {
        return message;
    }

    public String getMessageId() {
        return messageId;
    }

    public boolean isForwardMessage() {
        return forwardMessage;
    }

    public CollectionForwardEvent setForwardMessage(boolean forwardMessage) {
        this.forwardMessage = forwardMessage;
        return this;
    }

    public CollectionForwardEvent setMessage(IMessage message) {
        this.message = message;
        return this;
    }

    public CollectionForwardEvent setMessageId(String messageId) {
        this.messageId = messageId;
        return this;
    }
}
