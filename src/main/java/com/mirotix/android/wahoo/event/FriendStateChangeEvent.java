/*
 * Marker event without fields; its type alone signals a friend state change.
 */
package com.mirotix.android.wahoo.event;

public class FriendStateChangeEvent {
}
