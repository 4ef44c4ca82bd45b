/*
 * A loading dialog that the user cannot cancel, with a message line that hides itself when the
 * message is empty. The constructor binds messageView before calling updateMessage, and
 * updateMessage can be called again while the dialog is shown to change the text.
 */
package com.mirotix.android.wahoo.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mirotix.android.wahoo.R;

/**
 * Small dark loading box with a spinner and an optional message; it stays until dismissed.
 */
public class MiniLoadingDialog extends BaseDialog {

    public TextView messageView;

    public MiniLoadingDialog(Context context, String message) {
        super(context, R.style.XUIDialog_Custom_MiniLoading_Dart, R.layout.dialog_mini_loading);
        messageView = findViewById(R.id.message);
        // Neither back nor a tap outside closes it, so whoever shows it must also dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        updateMessage(message);
    }

    public boolean isLoading() {
        return isShowing();
    }

    public void updateMessage(String message) {
        messageView.setText(message);
        // An empty or null message collapses the view with GONE rather than leaving a blank line
        // under the spinner.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
