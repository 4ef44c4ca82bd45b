/*
 * Both touch entry points of ViewPager are overridden to catch IllegalArgumentException from its
 * pointer tracking and to report the event as not handled. A stale pointer index then ends the
 * call instead of crashing.
 */
package com.mirotix.android.wahoo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the image browser. Pinch zooming on a page can hand the pager a pointer index it no
 * longer tracks, which ViewPager reports with IllegalArgumentException; such events are dropped.
 */
public class MNViewPager extends ViewPager {

    public MNViewPager(Context context) {
        super(context);
    }

    public MNViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves the event to the child page, which keeps handling the
            // gesture.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
