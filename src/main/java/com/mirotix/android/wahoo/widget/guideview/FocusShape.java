package com.mirotix.android.wahoo.widget.guideview;

/**
 * Focus area shape
 */
public enum FocusShape {
    /**
     * Shape of the highlighted cut-out around the focused view.
     */
    CIRCLE, ROUNDED_RECTANGLE
}
