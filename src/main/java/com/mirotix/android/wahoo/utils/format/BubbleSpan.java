/*
 * A ReplacementSpan that reserves the width of its text plus padding on both sides, then paints a
 * filled rounded box with the text on top of it. Padding and corner radius are fixed in dp and
 * converted to pixels once, from the display density. The Bubble stays reachable through a public
 * field, so code that holds the span can read its text back. The nested movement method is a
 * single shared LinkMovementMethod that passes taps on to clickable spans.
 */
package com.mirotix.android.wahoo.utils.format;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ReplacementSpan;

/**
 * Draws its text inside a rounded, filled bubble.
 */
public class BubbleSpan extends ReplacementSpan {
    private static final int BUBBLE_COLOR = 0xFFE8EEF7;

    public final Bubble bubble;
    private final float padding;
    private final float radius;

    public BubbleSpan(Context context, Bubble bubble) {
        this.bubble = bubble;
        float density = context.getResources().getDisplayMetrics().density;
        // Example: at density 2 the padding is 12 px and the radius is 8 px.
        this.padding = 6 * density;
        this.radius = 4 * density;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // fm is left alone, so the line height stays that of the text. Example: 100 px of text
        // with 12 px padding reserves 124 px.
        return Math.round(paint.measureText(text, start, end) + 2 * padding);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The paint is shared with the rest of the line, so its colour is saved here and restored
        // after the box is filled.
        int textColor = paint.getColor();
        paint.setColor(BUBBLE_COLOR);
        // The box runs from the line's top to its bottom and is exactly as wide as getSize
        // reserved.
        canvas.drawRoundRect(new RectF(x, top, x + getSize(paint, text, start, end, null), bottom), radius, radius, paint);
        paint.setColor(textColor);
        // The text sits one padding in from the left edge of the box, on the line's baseline y.
        canvas.drawText(text, start, end, x + padding, y, paint);
    }

    /**
     * Movement method for text holding bubbles, so clickable spans among them get their clicks.
     */
    public static class ClickableMovementMethod extends LinkMovementMethod {
        /**
         * Created on the first getInstance call and shared after that.
         */
        private static ClickableMovementMethod instance;

        public static MovementMethod getInstance() {
            if (instance == null) {
                instance = new ClickableMovementMethod();
            }
            return instance;
        }
    }
}
