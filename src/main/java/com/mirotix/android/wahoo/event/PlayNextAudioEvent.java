/*
 * Carries one int item id, set by the constructor and changeable later through a chaining setter.
 */
package com.mirotix.android.wahoo.event;

public class PlayNextAudioEvent {

    /**
     * The -1 initializer is always overwritten, because the only constructor assigns the id.
     */
    public int currentItemId = -1;

    public PlayNextAudioEvent(int currentItemId) {
        this.currentItemId = currentItemId;
    }

    public int getCurrentItemId() {
        return currentItemId;
    }

    public PlayNextAudioEvent setCurrentItemId(int currentItemId) {
        this.currentItemId = currentItemId;
        return this;
    }
}
