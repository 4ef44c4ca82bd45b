/*
 * Lists connection states in a fixed order that stored or compared ordinals depend on, so
 * inserting or reordering constants changes their meaning.
 */
package com.bean.core.connection;

/**
 * State of the socket connection. The order is read by ordinal: 0 CONNECTING, 1 CONNECTED,
 * 2 DISCONNECT, 3 DESTROYED, 4 AUTHORIZED (after a handshake ack with code 0).
 */
public enum ConnectionState {
    CONNECTING,
    CONNECTED,
    DISCONNECT,
    DESTROYED,
    AUTHORIZED
}
