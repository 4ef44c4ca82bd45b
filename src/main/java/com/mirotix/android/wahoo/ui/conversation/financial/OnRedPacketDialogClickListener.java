/*
 * Callback pair a red packet dialog uses to report a close tap or an open tap.
 */
package com.mirotix.android.wahoo.ui.conversation.financial;

public interface OnRedPacketDialogClickListener {

    void onCloseClick();

    void onOpenClick();
}
