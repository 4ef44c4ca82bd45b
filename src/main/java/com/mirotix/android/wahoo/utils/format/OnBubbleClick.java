/*
 * Callback for a tap on a bubble, given the item view and the tapped Bubble.
 */
package com.mirotix.android.wahoo.utils.format;

import android.view.View;

public interface OnBubbleClick {
    public void onClick(View itemView, Bubble bubble);
}
