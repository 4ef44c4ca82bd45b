/*
 * Immutable event holding the id of a deleted collection item.
 */
package com.mirotix.android.wahoo.event;

public class CollectionDeleteEvent {

    public final String id;

    public CollectionDeleteEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
