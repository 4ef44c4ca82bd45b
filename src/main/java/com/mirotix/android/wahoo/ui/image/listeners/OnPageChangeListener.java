/*
 * Callback from the image browser with the zero-based index of each newly selected page.
 */
package com.mirotix.android.wahoo.ui.image.listeners;

/**
 * Told which page of the image browser is shown, so the caller can move its shared-element view to
 * the matching thumbnail.
 */
public interface OnPageChangeListener {
    void onPageSelected(int position);
}
