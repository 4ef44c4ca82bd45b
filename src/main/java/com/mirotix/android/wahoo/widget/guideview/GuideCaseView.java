/*
 * The Builder collects the activity, the view to focus, the text, and the hole's shape and corner
 * radius. build creates the overlay, and show adds it full-size to the activity's decor view. On
 * layout, the focused view's window position becomes focusRect and the text is placed under it. On
 * draw, the dimming is laid first, the hole is cleared out of it, and then the text child is
 * drawn; a tap anywhere removes the overlay from its parent.
 */
package com.mirotix.android.wahoo.widget.guideview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Guide overlay: dims the screen, leaves a hole around the focused view and shows a reminder text
 * under it; a tap closes it.
 */
@SuppressLint("ViewConstructor")
public class GuideCaseView extends FrameLayout {

    private final Activity activity;
    private final View focusView;
    private final FocusShape focusShape;
    private final int roundRectRadius;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF focusRect = new RectF();

    private GuideCaseView(Builder builder) {
        super(builder.activity);
        activity = builder.activity;
        focusView = builder.focusView;
        focusShape = builder.focusShape;
        roundRectRadius = builder.roundRectRadius;
        setWillNotDraw(false);
        // A software layer gives the overlay its own bitmap. The CLEAR paint therefore erases only
        // the dimming, and the views underneath show through the hole.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        TextView titleView = new TextView(builder.activity);
        titleView.setText(builder.title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(16);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The overlay removes itself from its parent, so show must have added it to one before a
        // tap can reach it.
        setOnClickListener(v -> ((ViewGroup) getParent()).removeView(this));
    }

    /** Puts the guide over the whole activity. */
    public void show() {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (focusView != null) {
            int[] location = new int[2];
            focusView.getLocationInWindow(location);
            // Window coordinates serve as the overlay's own coordinates, because show places it
            // over the whole decor view.
            focusRect.set(location[0], location[1], location[0] + focusView.getWidth(), location[1] + focusView.getHeight());
            View titleView = getChildAt(0);
            // The text goes 24 px under the focused view's bottom, across the full width. Without
            // a focus view this step is skipped, and FrameLayout's layout leaves the text at the
            // top.
            titleView.layout(0, (int) focusRect.bottom + 24, getWidth(), (int) focusRect.bottom + 24 + titleView.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn before the children so that the text stays above the dimming.
        canvas.drawColor(0xB3000000);
        if (focusView != null) {
            if (focusShape == FocusShape.CIRCLE) {
                canvas.drawCircle(focusRect.centerX(), focusRect.centerY(),
                        Math.max(focusRect.width(), focusRect.height()) / 2, clearPaint);
            } else {
                // With the default radius of 0, the hole has square corners.
                canvas.drawRoundRect(focusRect, roundRectRadius, roundRectRadius, clearPaint);
            }
        }
        super.dispatchDraw(canvas);
    }

    public static class Builder {
        private final Activity activity;
        private View focusView;
        private String title;
        /**
         * Stays CIRCLE unless focusShape is called.
         */
        private FocusShape focusShape = FocusShape.CIRCLE;
        private int roundRectRadius;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder focusOn(View view) {
            focusView = view;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder focusShape(FocusShape focusShape) {
            this.focusShape = focusShape;
            return this;
        }

        public Builder roundRectRadius(int roundRectRadius) {
            this.roundRectRadius = roundRectRadius;
            return this;
        }

        public GuideCaseView build() {
            return new GuideCaseView(this);
        }
    }
}
