/*
 * Carries the currentPlayingItem value at the moment audio auto-play starts.
 */
package com.mirotix.android.wahoo.event;

public class AudioAutoPlayStartEvent {
    /**
     * The -1 default is always overwritten, because the only constructor assigns the argument.
     */
    public int currentPlayingItem = -1;

    public AudioAutoPlayStartEvent(int currentPlayingItem) {
        this.currentPlayingItem = currentPlayingItem;
    }

    public int getCurrentPlayingItem() {
        return currentPlayingItem;
    }

    public AudioAutoPlayStartEvent setCurrentPlayingItem(int currentPlayingItem) {
        this.currentPlayingItem = currentPlayingItem;
        return this;
    }
}
