/*
 * Carries one boolean flag, set by the constructor and changeable later through a chaining setter.
 */
package com.mirotix.android.wahoo.event;

public class NewVersionAvailableEvent {

    /**
     * The false initializer is always overwritten, because the only constructor assigns the flag.
     */
    public boolean available = false;

    public NewVersionAvailableEvent(boolean available) {
        this.available = available;
    }

    public boolean isAvailable() {
        return available;
    }

    public NewVersionAvailableEvent setAvailable(boolean available) {
        this.available = available;
        return this;
    }
}
