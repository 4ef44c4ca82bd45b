/*
 * Carries a KeywordReply that changed, along with an isDel flag.
 */
package com.mirotix.android.wahoo.event;

import app.model.group.KeywordReply;

public class GroupBotReplyUpdateOrCreateEvent {
    public KeywordReply item;
    /**
     * Starts false and changes only through setDel, so a listener sees false unless the sender
     * calls setDel(true) before posting.
     */
    public boolean isDel = false;

    public GroupBotReplyUpdateOrCreateEvent(KeywordReply item) {
        this.item = item;
    }

    public KeywordReply getItem() {
        return item;
    }

    public boolean isDel() {
        return isDel;
    }

    public GroupBotReplyUpdateOrCreateEvent setDel(boolean del) {
        isDel = del;
        return this;
    }

    public GroupBotReplyUpdateOrCreateEvent setItem(KeywordReply item) {
        this.item = item;
        return this;
    }
}
