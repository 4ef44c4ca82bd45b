/*
 * Bottom sheet popup on the XPopup library that shows a message with a confirm button and a cancel
 * button. showDialog builds it with the text, button label and listener, attaches a bottom-type
 * PopupInfo and shows it. When the popup builds its content, ButterKnife fills the bound views,
 * the texts are set and the buttons are wired. Both buttons dismiss the popup, and only confirm
 * then calls the caller's listener.
 */
package com.mirotix.android.wahoo.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.enums.PopupType;
import com.mirotix.android.wahoo.R;

import com.lxj.xpopup.core.PopupInfo;

public class BottomConfirmDialog extends BottomPopupView {

    /**
     * Creates a fresh PopupInfo with only popupType set instead of going through a builder, so
     * every other option keeps its default.
     */
    public static void showDialog(Context context,String content,String buttonText,View.OnClickListener listener){
        BasePopupView popup = new BottomConfirmDialog(context, content, buttonText, listener);
        PopupInfo info = new PopupInfo();
        info.popupType = PopupType.Bottom;
        popup.popupInfo = info;
        popup.show();

    }


    @BindView(R.id.content)
    public TextView contentView;
    @BindView(R.id.confirmText)
    public TextView confirmTextView;
    @BindView(R.id.cancel)
    public TextView cancel;
    @BindView(R.id.inputAwareLayout)
    public LinearLayout inputAwareLayout;
    public final String content;
    public View.OnClickListener confirmListener;
    public String confirmText;

    public BottomConfirmDialog(@NonNull Context context, String content, String buttonText,View.OnClickListener listener) {
        super(context);
        this.content = content;
        confirmListener = listener;
        confirmText = buttonText;
    }

    @Override
    public void initPopupContent() {
        super.initPopupContent();
        // Binds against this popup's own view tree through BottomConfirmDialog_ViewBinding,
        // filling the four @BindView fields.
        ButterKnife.bind(this, this);

        contentView.setText(content);
        confirmTextView.setText(confirmText);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Dismisses first, then forwards the click view to the listener given at creation.
        confirmTextView.setOnClickListener(view -> {
            dismiss();
            confirmListener.onClick(view);
        });
    }



    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_bottom_confirm;
    }
}
