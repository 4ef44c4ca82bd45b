// Stand-in for XPopup 1.8.x (com.lxj:xpopup), written for this project: title, message, cancel and confirm buttons.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

/**
 * Builds its title, message and buttons in code as plain TextViews, where XPopup inflates its own
 * confirm layout.
 */
public class ConfirmPopupView extends CenterPopupView {
    private String title;
    private String content;
    private String cancelText;
    private String confirmText;
    private OnConfirmListener confirmListener;
    private OnCancelListener cancelListener;

    public ConfirmPopupView(@NonNull Context context) {
        super(context);
    }

    public ConfirmPopupView setListener(OnConfirmListener confirmListener, OnCancelListener cancelListener) {
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        return this;
    }

    /** The hint belongs to the input variant of this popup and is not shown here. */
    public ConfirmPopupView setTitleContent(String title, String content, String hint) {
        this.title = title;
        this.content = content;
        return this;
    }

    public ConfirmPopupView setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public ConfirmPopupView setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    @Override
    protected void initPopupContent() {
        if (getChildCount() > 0) return;
        Context context = getContext();
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        if (title != null && title.length() > 0) {
            TextView titleView = AttachListPopupView.row(context, title);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            box.addView(titleView);
        }
        box.addView(AttachListPopupView.row(context, content));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        // Without set texts the buttons fall back to Android's own cancel and OK strings, not
        // XPopup's string resources.
        TextView cancel = AttachListPopupView.row(context, cancelText != null ? cancelText
                : context.getString(android.R.string.cancel));
        TextView confirm = AttachListPopupView.row(context, confirmText != null ? confirmText
                : context.getString(android.R.string.ok));
        cancel.setOnClickListener(v -> {
            if (cancelListener != null) cancelListener.onCancel();
            dismiss();
        });
        confirm.setOnClickListener(v -> {
            if (confirmListener != null) confirmListener.onConfirm();
            dismiss();
        });
        buttons.addView(cancel);
        buttons.addView(confirm);
        box.addView(buttons);
        addView(box);
    }
}
