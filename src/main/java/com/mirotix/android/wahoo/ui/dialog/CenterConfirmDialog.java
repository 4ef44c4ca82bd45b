/*
 * Centered confirm dialog built on BaseDialog, with a message, a cancel button and a confirm
 * button. The (context, layoutResId) constructor, which the one-argument constructor also reaches,
 * inflates the layout, binds views with ButterKnife and wires both buttons; the other constructors
 * do neither. Each button dismisses the dialog and then calls its optional listener. Fluent
 * setters change texts and listeners, and show sets the window to 80% of the display width,
 * centered.
 */
package com.mirotix.android.wahoo.ui.dialog;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirotix.android.wahoo.R;

public class CenterConfirmDialog extends BaseDialog {


    @BindView(R.id.message)
    public TextView messageView;
    @BindView(R.id.splitLine)
    public View splitLine;
    @BindView(R.id.btnCancel)
    public Button btnCancel;
    @BindView(R.id.btnConfirm)
    public Button btnConfirm;
    @BindView(R.id.buttomContainer)
    public LinearLayout buttomContainer;

    public View.OnClickListener mOnCancelClick;
    public View.OnClickListener mOnConfirmClick;

    public CenterConfirmDialog(Context context) {
        this(context, R.layout.confirm_dialog);
    }

    public CenterConfirmDialog(Context context, int layoutResId) {
        // Binding runs after super has set the content view, so the views exist to be found.
        super(context, layoutResId);
        initView();
    }

    /**
     * This constructor and the next two skip initView, so the bound fields and button listeners
     * stay unset.
     */
    public CenterConfirmDialog(Context context, int themeResId, View view) {
        super(context, themeResId, view);
    }

    public CenterConfirmDialog(Context context, View view) {
        super(context, view);
    }

    public CenterConfirmDialog(Context context, int themeResId, int layoutResId) {
        super(context, themeResId, layoutResId);

    }

    private void initView() {
        // ButterKnife reads from the dialog window's decor view through
        // CenterConfirmDialog_ViewBinding.
        ButterKnife.bind(this, this);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnCancelClick != null) {
                    mOnCancelClick.onClick(v);
                }
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnConfirmClick != null) {
                    mOnConfirmClick.onClick(v);
                }

            }
        });
    }

    /**
     * Unlike the button setters, this does nothing if messageView is unbound.
     */
    public CenterConfirmDialog updateMessage(String text) {
        if ( messageView != null ) {
            messageView.setText(text);
        }

        return this;
    }

    public CenterConfirmDialog cancelText(String text) {

        btnCancel.setText(text);
        return this;
    }

    public CenterConfirmDialog confirmText(String text) {
        btnConfirm.setText(text);
        return this;
    }

    /**
     * Listeners are read at click time, so setting them after the dialog is shown still takes
     * effect.
     */
    public CenterConfirmDialog onCancelListener(View.OnClickListener onCancelListener) {
        mOnCancelClick = onCancelListener;
        return this;
    }

    public CenterConfirmDialog onConfirmListener(View.OnClickListener onConfirmListener) {
        mOnConfirmClick = onConfirmListener;
        return this;
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }

    @Override
    public void show() {
        // Sizing runs after super.show. A 1080-pixel-wide display gives a width of 864, and the
        // height is left as the window has it.
        super.show();
        Window window = getWindow();
        if (window == null) {
            return;
        }
        Display d = window.getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams p = window.getAttributes();
        p.width = (int) (d.getWidth() * 0.8);
        p.gravity = Gravity.CENTER;
        window.setAttributes(p);
    }
}
