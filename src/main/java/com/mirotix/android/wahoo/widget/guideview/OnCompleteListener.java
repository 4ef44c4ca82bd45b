/*
 * Callback with no arguments, for code that only needs to know something finished.
 */
package com.mirotix.android.wahoo.widget.guideview;

public interface OnCompleteListener {
    void onComplete();
}
