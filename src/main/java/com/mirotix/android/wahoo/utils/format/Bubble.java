/*
 * Plain holder of one bubble's text, with no behaviour of its own.
 */
package com.mirotix.android.wahoo.utils.format;

/**
 * A piece of text shown as a bubble (see BubbleSpan).
 */
public class Bubble {
    public String text;
}
