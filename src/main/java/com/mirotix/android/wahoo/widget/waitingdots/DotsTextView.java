/*
 * Animates the dots text from the layout by showing one more character every 300 ms frame and
 * wrapping back to one. A single Runnable reposts itself on the view's handler. showAndPlay starts
 * it once; hideAndStop and detaching cancel it.
 */
package com.mirotix.android.wahoo.widget.waitingdots;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Waiting dots: while playing, the text (the dots set in the layout) is shown one more character
 * at a time, over and over.
 */
public class DotsTextView extends AppCompatTextView {

    public static final long FRAME_MILLIS = 300;

    private final CharSequence dots;
    private int shown;
    private boolean playing;
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            // Cycles through 1..length: with "..." the count goes 0→1→2→3→1, showing ".", "..",
            // "...", ".". shown is never reset, so a restart resumes mid-cycle.
            shown = shown % dots.length() + 1;
            setText(dots.subSequence(0, shown));
            postDelayed(this, FRAME_MILLIS);
        }
    };

    public DotsTextView(Context context) {
        this(context, null);
    }

    public DotsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Falls back to "..." when the layout gives no text, so the modulo never divides by zero.
        dots = getText().length() > 0 ? getText().toString() : "...";
    }

    public void showAndPlay() {
        setVisibility(VISIBLE);
        // The flag stops a second copy of step from being posted, which would double the speed.
        if (!playing) {
            playing = true;
            post(step);
        }
    }

    public void hideAndStop() {
        setVisibility(GONE);
        playing = false;
        removeCallbacks(step);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(step);
        playing = false;
        super.onDetachedFromWindow();
    }
}
