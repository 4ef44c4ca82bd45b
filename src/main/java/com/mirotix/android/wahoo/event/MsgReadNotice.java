/*
 * Wraps one PushMessage reference, set by the constructor and replaceable later through a setter
 * that returns the same instance.
 */
package com.mirotix.android.wahoo.event;

import app.attachment.PushMessage;

public class MsgReadNotice {

    public PushMessage message;

    public MsgReadNotice(PushMessage message) {
        this.message = message;
    }

    public PushMessage getMessage() {
        return message;
    }

    public MsgReadNotice setMessage(PushMessage message) {
        this.message = message;
        return this;
    }
}
