/*
 * Callback that receives a freshly inflated view so the caller can set it up further.
 */
package com.mirotix.android.wahoo.widget.guideview;

import android.view.View;

public interface OnViewInflateListener {
    void onViewInflated(View view);
}
