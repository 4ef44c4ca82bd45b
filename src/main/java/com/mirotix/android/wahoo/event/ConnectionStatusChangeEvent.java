/*
 * Reports a connection state transition by holding both the previous and the new ConnectionState,
 * so a listener can react to the specific change, such as which state was left.
 */
package com.mirotix.android.wahoo.event;

import com.bean.core.connection.ConnectionState;

public class ConnectionStatusChangeEvent {
    public ConnectionState oldState;
    public ConnectionState newState;

    public ConnectionStatusChangeEvent(ConnectionState oldState,
                                       ConnectionState newState) {
        this.oldState = oldState;
        this.newState = newState;
    }

    public ConnectionState getNewState() {
        return newState;
    }

    public ConnectionState getOldState() {
        return oldState;
    }

    /**
     * The setters return this, so both states can be rewritten in one chained expression.
     */
    public ConnectionStatusChangeEvent setNewState(ConnectionState newState) {
        this.newState = newState;
        return this;
    }

    public ConnectionStatusChangeEvent setOldState(ConnectionState oldState) {
        this.oldState = oldState;
        return this;
    }
}
