/*
 * Sizes a blank view by the status bar and navigation bar heights that CommonUtils reports, both
 * when it is measured and when it is drawn. Only the height is forced; the width follows what the
 * parent offers.
 */
package com.mirotix.android.wahoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.common.CommonUtils;

/**
 * Placeholder view whose height is the status bar height plus the navigation bar height.
 */
public class FixView extends View {
    public FixView(Context context) {
        this(context,null);
    }

    public FixView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FixView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ViewGroup.LayoutParams params = getLayoutParams();
        // Writing the height into the layout params keeps them in step with onMeasure;
        // setLayoutParams then requests a new layout pass.
        int h = CommonUtils.getNavigationBarHeight() + CommonUtils.getStatusBarHeight();
        params.height = h;
        setLayoutParams(params);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the offered size whatever the spec mode, so under wrap_content the view fills the
        // parent's available width.
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);

        // Ignores the height spec; with a 63 px status bar and a 126 px navigation bar, the view
        // is 189 px tall.
        int measureHeight = CommonUtils.getStatusBarHeight() + CommonUtils.getNavigationBarHeight();
        setMeasuredDimension(measureWidth,measureHeight);
    }
}
