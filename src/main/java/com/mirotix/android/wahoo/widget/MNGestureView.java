/*
 * Lets the user drag a view downward to dismiss it while its children keep getting touches:
 * onInterceptTouchEvent only watches the events and always returns false. On press it stores the
 * raw finger position and the current translation. Once a mostly vertical downward move passes the
 * threshold, it enters tracking: the view follows the finger, shrinks, loses its black background
 * and reports the distance through OnSwipeListener. A release beyond a third of mHeight reports
 * downSwipe and leaves the view moved. Any other release restores the view and reports overSwipe.
 * OnCanSwipeListener can block dragging.
 */
package com.mirotix.android.wahoo.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

public class MNGestureView extends RelativeLayout {
    /**
     * Reference distance in pixels for both scaling and dismissal. The release threshold mHeight /
     * 3 uses integer division and gives 166.
     */
    public static final int mHeight = 500;
    /**
     * Raw screen coordinates of the press. Because they are raw, moving this view does not shift
     * the reference point.
     */
    public float mDisplacementX;
    public float mDisplacementY;
    /**
     * Translation at press time; each move adds the finger offset to it.
     */
    public float mInitialTy;
    public float mInitialTx;
    /**
     * Once set, every move follows the finger whatever its direction, until the next release.
     */
    public boolean mTracking;

    public OnSwipeListener onSwipeListener;
    public OnCanSwipeListener onCanSwipeListener;


    public MNGestureView(Context context) {
        this(context, null);
    }

    public MNGestureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MNGestureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches this view, so it is not passed to views behind it.
        return true;
    }

    /**
     * Restores the untouched look, including the opaque black background that tracking makes
     * transparent.
     */
    private void setViewDefault() {
        setAlpha(1);
        setTranslationX(0);
        setTranslationY(0);
        setScaleX(1);
        setScaleY(1);
        setBackgroundColor(Color.BLACK);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mDisplacementX = ev.getRawX();
                mDisplacementY = ev.getRawY();
                mInitialTy = getTranslationY();
                mInitialTx = getTranslationX();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final float dY = ev.getRawY() - mDisplacementY;
                final float dX = ev.getRawX() - mDisplacementX;
                boolean can = true;
                if (onCanSwipeListener != null && !onCanSwipeListener.canSwipe()) {
                    can = false;
                }
                if (can) {
                    // Since && binds tighter than ||, a move that is already tracking skips the
                    // start test. With a touch slop of 8, dY must exceed 16, and at dY=40 the
                    // horizontal offset must stay under 20.
                    if (dY > 0 && Math.abs(dY) > 2 * ViewConfiguration.get(getContext()).getScaledTouchSlop() && Math.abs(dX) < Math.abs(dY) / 2 || mTracking) {
                        onSwipeListener.onSwiping(dY);
                        setBackgroundColor(Color.TRANSPARENT);
                        mTracking = true;
                        setTranslationY(mInitialTy + dY);
                        setTranslationX(mInitialTx + dX);
                        // Shrinks linearly with distance and stops at 0.3: dY=100 gives 0.8, and
                        // dY=400 gives 0.2, which is raised to 0.3.
                        float fraction = 1 - (dY / mHeight);
                        if (fraction < 0.3) {
                            fraction = 0.3f;
                        }
                        setScaleX(fraction);
                        setScaleY(fraction);
                    }
                    // An upward move resets the look on every event, even while tracking, which
                    // undoes the translation just set. mTracking stays true.
                    if (dY < 0) {
                        setViewDefault();
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (mTracking) {
                    mTracking = false;
                    // Uses the view's actual translation, which includes the starting translation,
                    // not only the finger distance.
                    final float dY = getTranslationY();
                    // A drag to 200 px passes the 166 px threshold. The view is left transformed
                    // for the listener to finish the dismissal.
                    if (dY > (mHeight / 3)) {
                        onSwipeListener.downSwipe();
                        return false;
                    }
                }
                // Reached by plain taps too, so overSwipe fires on every release that does not
                // dismiss.
                setViewDefault();
                onSwipeListener.overSwipe();
                break;
            }
        }
        return false;
    }

    /**
     * Receives the drag events. onSwiping gets the vertical finger distance on each move while
     * tracking.
     */
    public interface OnSwipeListener {
        void onSwiping(float distance);

        void overSwipe();

        void downSwipe();
    }


    /**
     * Sets the OnCanSwipeListener. With none set, dragging is always allowed.
     */
    public void setOnGestureListener(OnCanSwipeListener onCanSwipeListener) {
        this.onCanSwipeListener = onCanSwipeListener;
    }

    /**
     * This listener is called without a null check while tracking and on every release, so it must
     * be set before touches arrive.
     */
    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        this.onSwipeListener = onSwipeListener;
    }

    public interface OnCanSwipeListener {
        boolean canSwipe(); //如果返回true，可以手势IM图片，如果返回false，不可手势IM图片
    }
}
