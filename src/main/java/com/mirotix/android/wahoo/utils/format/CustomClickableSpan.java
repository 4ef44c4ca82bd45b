/*
 * Base span that routes ClickableSpan's onClick(View) to onClick(Context, View) behind the
 * canClick flag, and paints its text in the paint's link colour with no underline.
 */
package com.mirotix.android.wahoo.utils.format;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Base of the markup spans: shown in the link colour without underline, and a click reaches
 * onClick(Context, View) only when the span was made clickable.
 */
public abstract class CustomClickableSpan extends ClickableSpan {

    public final boolean canClick;

    public CustomClickableSpan(boolean canClick) {
        this.canClick = canClick;
    }

    @Override
    public void onClick(View widget) {
        // When canClick is false the tap is swallowed, but the span still keeps the link colour.
        if (canClick) {
            onClick(widget.getContext(), widget);
        }
    }

    public abstract void onClick(Context context, View widget);

    @Override
    public void updateDrawState(TextPaint ds) {
        // Replaces ClickableSpan's default look, which would underline the text.
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }
}
