/*
 * Callback for a long press on a bubble, given the item view and its Bubble.
 */
package com.mirotix.android.wahoo.utils.format;

import android.view.View;

public interface OnBubbleLongClick {
    public void onLongClick(View itemView, Bubble bubble);
}
