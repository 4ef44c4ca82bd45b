/*
 * Immutable pair of the bubbles taken from a text and the plain text that remains; the list
 * reference is stored as given.
 */
package com.mirotix.android.wahoo.utils.format;

import java.util.List;

/**
 * The bubbles split off a text, and the plain text left over.
 */
public class BubbleGroup {
    public final List<Bubble> bubbles;
    public final String text;

    public BubbleGroup(List<Bubble> bubbles, String text) {
        this.bubbles = bubbles;
        this.text = text;
    }
}
