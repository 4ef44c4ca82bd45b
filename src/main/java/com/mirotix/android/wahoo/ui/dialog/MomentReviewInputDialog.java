/*
 * Bottom popup that hosts a MomentInputPanel for typing a review. onCreate finds and initialises
 * the panel, focuses its edit field, and routes the panel's send action to the listener given to
 * the constructor before closing the popup. getImplLayoutId supplies the layout that contains the
 * panel.
 */
package com.mirotix.android.wahoo.ui.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ThreadUtils;
import com.lxj.xpopup.core.BottomPopupView;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.widget.MomentInputPanel;

public class MomentReviewInputDialog extends BottomPopupView {

    public MomentInputPanel inputPanel;
    public MomentInputPanel.OnSendClickListener mOnSendListener;

    public MomentReviewInputDialog(@NonNull Context context, MomentInputPanel.OnSendClickListener onSendClickListener) {
        super(context);
        mOnSendListener = onSendClickListener;
    }

    @Override
    public void initPopupContent() {
        super.initPopupContent();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        inputPanel = findViewById(R.id.inputPanel);
        inputPanel.init();
        // Focus is requested right away and again 500 ms later through the main thread's handler.
        ThreadUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                inputPanel.setEditFocused();
            }
        }, 500);
        inputPanel.setEditFocused();
        inputPanel.setMessageSendClickListener(new MomentInputPanel.OnSendClickListener() {
            @Override
            public void send(String text) {

                // The constructor's listener is called without a null check, so it must be
                // non-null.
                mOnSendListener.send(text);
                dismiss();
            }
        });
    }


    @Override
    public int getImplLayoutId() {
        return R.layout.moment_input_panel;
    }

}
