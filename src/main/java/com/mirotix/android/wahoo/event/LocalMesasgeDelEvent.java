/*
 * Carries a locally deleted IMessage; the field is set only by the constructor and has no setter.
 */
package com.mirotix.android.wahoo.event;

import com.mirotix.android.wahoo.bean.its.IMessage;

public class LocalMesasgeDelEvent {
    public IMessage message;

    public LocalMesasgeDelEvent(IMessage message) {
        this.message = message;
    }

    public IMessage getMessage() {
        return message;
    }
}
