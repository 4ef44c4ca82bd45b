/*
 * A margin layout params type whose four constructors only pass through to
 * ViewGroup.MarginLayoutParams: built from XML attributes, from a width and height, or copied from
 * other params.
 */
package com.mirotix.android.wahoo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class MyMarginLayoutParams extends ViewGroup.MarginLayoutParams {

    public MyMarginLayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    public MyMarginLayoutParams(int width, int height) {
        super(width, height);
    }

    public MyMarginLayoutParams(ViewGroup.MarginLayoutParams source) {
        super(source);
    }

    public MyMarginLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }
}
