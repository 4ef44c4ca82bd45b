/*
 * Callbacks that separate a dismissed guide from a skipped one, each carrying a message.
 */
package com.mirotix.android.wahoo.widget.guideview;

public interface DismissListener {
    void onDismiss(String msg);

    void onSkipped(String msg);
}
