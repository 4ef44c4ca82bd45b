/*
 * Two matrices make up the picture's transform. baseMatrix fits the drawable into the view and is
 * rebuilt by reset whenever the drawable or the size changes, while suppMatrix holds the user's
 * zoom and pan. The pinch, scroll and double-tap handlers change suppMatrix and then call apply,
 * which combines the two matrices, pulls the picture back into place and sets the result as the
 * image matrix.
 */
package com.mirotix.android.wahoo.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that fits its picture into the view and zooms it from 1x to 3x with a pinch or a double
 * tap (1x, 2x, back to 1x), panning while zoomed. A single tap performs the click. While zoomed the
 * parent (e.g. the browser's pager) may not take the touch.
 */
public class PhotoView extends AppCompatImageView {
    private static final float MID_SCALE = 2f;
    private static final float MAX_SCALE = 3f;

    private Matrix baseMatrix;
    /**
     * Only uniform scales and translations are applied to this matrix, so its MSCALE_X entry is
     * the zoom factor that getScale reports.
     */
    private Matrix suppMatrix;
    private final Matrix drawMatrix = new Matrix();
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        baseMatrix = new Matrix();
        suppMatrix = new Matrix();
        // super is called directly because this class's setScaleType ignores every call.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // Clamps the step so that the zoom afterwards stays within 1 to MAX_SCALE. At zoom
                // 2.5, a pinch factor of 1.5 is cut to 3/2.5 = 1.2, ending at 3.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector go on to report scrolls and double taps
                // for this gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (getScale() > 1f) {
                    // The distances are the previous position minus the current one, hence negated
                    // so the picture moves with the finger. At zoom 1, panning is ignored.
                    suppMatrix.postTranslate(-dx, -dy);
                    apply();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // This factor takes the zoom to 2 when it is below 2 and back to 1 otherwise: 1
                // goes to 2, and 2.5 goes to 1 by a factor of 1/2.5.
                float scale = getScale() < MID_SCALE ? MID_SCALE / getScale() : 1f / getScale();
                suppMatrix.postScale(scale, scale, e.getX(), e.getY());
                apply();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    /** The zoom over the fitted picture: 1 when not zoomed. */
    public float getScale() {
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // always MATRIX: the picture is fitted by the matrix
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        reset();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // While zoomed or pinching, the parent may not intercept, so a pager does not swipe
            // away. At zoom 1 with one finger, the parent may intercept.
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1f || event.getPointerCount() > 1);
        }
        // Always true, so every event of the gesture keeps arriving here.
        return true;
    }

    private void reset() {
        Drawable d = getDrawable();
        // suppMatrix is still null when the superclass constructor sets a drawable, because fields
        // are assigned after it. A zero width means there has been no layout yet, and
        // onSizeChanged runs reset later. A drawable without an intrinsic size cannot be fitted.
        if (suppMatrix == null || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
            return;
        }
        // Example: a 2000 x 1000 picture in a 1000 x 1000 view is scaled by 0.5 to 1000 x 500 and
        // moved 250 px down.
        baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        // A new drawable or a new size drops any zoom and pan.
        suppMatrix.reset();
        apply();
    }

    /** Keeps the picture centred when smaller than the view and its edges on the view's when larger. */
    private void apply() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        // If the picture is narrower than the view, it is shifted to the centre: a view of 1000
        // with a picture 600 wide at left 100 gives dx = 200 - 100 = 100. If it is wider, any gap
        // at an edge is closed: 1500 wide at left 50 gives dx -50. Otherwise dx is 0.
        float dx = rect.width() <= getWidth() ? (getWidth() - rect.width()) / 2 - rect.left
                : rect.left > 0 ? -rect.left : rect.right < getWidth() ? getWidth() - rect.right : 0;
        float dy = rect.height() <= getHeight() ? (getHeight() - rect.height()) / 2 - rect.top
                : rect.top > 0 ? -rect.top : rect.bottom < getHeight() ? getHeight() - rect.bottom : 0;
        // The shift is added to suppMatrix too, so the correction carries into later gestures.
        suppMatrix.postTranslate(dx, dy);
        drawMatrix.postTranslate(dx, dy);
        setImageMatrix(drawMatrix);
    }
}
