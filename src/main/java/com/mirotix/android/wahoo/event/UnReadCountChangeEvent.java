/*
 * Carries the conversation whose unread count changed to the event's subscribers, in a final field
 * set once by the constructor.
 */
package com.mirotix.android.wahoo.event;

import com.mirotix.android.wahoo.conversation.Conversation;

/**
 * Posted when the unread count of a conversation changes.
 */
public class UnReadCountChangeEvent {
    public final Conversation conversation;

    public UnReadCountChangeEvent(Conversation conversation) {
        this.conversation = conversation;
    }

    public Conversation getConversation() {
        return conversation;
    }
}
