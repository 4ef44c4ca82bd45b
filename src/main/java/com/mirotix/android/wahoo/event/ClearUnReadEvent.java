/*
 * Immutable event holding a conversation label and a read index, both final and set only by the
 * constructor.
 */
package com.mirotix.android.wahoo.event;

import app.attachment.ConversationLabel;

public class ClearUnReadEvent {
    public final ConversationLabel convId;
    public final int readIndex;

    public ClearUnReadEvent(ConversationLabel convId, int readIndex) {
        this.convId = convId;
        this.readIndex = readIndex;
    }
}
