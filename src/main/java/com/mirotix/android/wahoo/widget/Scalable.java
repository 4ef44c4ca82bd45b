package com.mirotix.android.wahoo.widget;

/**
 * Both methods take the ratio as width divided by height, so 2.0 means a view twice as wide as
 * tall.
 */
public interface Scalable {
    /**
     * 指定宽度，并且根据宽高比自动调整
     *
     * @param width 指定宽度
     * @param ratio 宽高比(width/height)
     */
    void scaleByWidth(int width, double ratio);

    /**
     * 指定高度，并且根据宽高比自动调整
     *
     * @param height 指定高度
     * @param ratio  宽高比(width/height)
     */
    void scaleByHeight(int height, double ratio);
}
