/*
 * The view draws the LETTERS keys evenly down its height and maps a finger's vertical position to
 * one of them. touchIndex remembers the last key reported, so the listener hears about a key only
 * when the finger reaches a new one. The listener hears onLetterCancel when the touch ends.
 */
package com.mirotix.android.wahoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical index bar (starred, A-Z, #) beside the contact list: touching a letter reports it, lifting the
 * finger cancels.
 */
public class SlideBar extends View {

    public interface OnLetterUpdateListener {
        void onLetterUpdate(String letter);

        void onLetterCancel();
    }

    /** Section key of the starred contacts, listed before A. */
    private static final String STAR_KEY = "\u2606";

    /**
     * There are 28 keys: STAR_KEY, A to Z, then #. This order sets both the drawing order and the
     * touch mapping.
     */
    private static final String[] LETTERS = {STAR_KEY, "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterUpdateListener listener;
    /**
     * -1 means no touch is in progress.
     */
    private int touchIndex = -1;

    public SlideBar(Context context) {
        this(context, null);
    }

    public SlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public static String getStarKey() {
        return STAR_KEY;
    }

    public void setOnLetterUpdateListener(OnLetterUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellHeight = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            // The baseline is the cell centre minus half of (ascent + descent). Ascent is
            // negative, so this puts the glyph's vertical middle on the cell centre.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cellHeight * i + cellHeight / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Example: a height of 560 gives 20 px per key, and y = 45 gives 45/560*28 = 2.25,
                // so index 2, key B. A finger dragged above or below the bar gives an index out of
                // range, which is clamped to the first or last key.
                int index = (int) (event.getY() / getHeight() * LETTERS.length);
                index = Math.max(0, Math.min(LETTERS.length - 1, index));
                if (index != touchIndex) {
                    touchIndex = index;
                    if (listener != null) {
                        listener.onLetterUpdate(LETTERS[index]);
                    }
                }
                // Returning true on down keeps the following moves and the up coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cleared so that the next touch reports its first key even when it is the same
                // key as before.
                touchIndex = -1;
                if (listener != null) {
                    listener.onLetterCancel();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
