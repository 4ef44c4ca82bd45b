/*
 * Renders a fixed marker row in the message list that shows the last-read string. It ignores the
 * message content and every send-status callback.
 */
package com.mirotix.android.wahoo.ui.adapter.chat.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bean.core.message.UMSMessage;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.bean.its.IMessage;

import app.common.CommonUtils;

public class MessageIndicatorHolder extends BaseMessageHolder {

    public static final int resId = R.layout.item_message_indicator;
    @BindView(R.id.textView)
    public TextView textView;


    public MessageIndicatorHolder(@NonNull View itemView) {
        super(itemView);
        // Binding in the constructor makes textView usable before the first init call.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void init(IMessage message) {
        // The message argument is not read, so every indicator row shows the same string.
        textView.setText(CommonUtils.getString(R.string.last_read_index));
    }

    /**
     * No-op: the indicator row has no send state to display.
     */
    @Override
    public void onSendStart(UMSMessage message) {

    }

    @Override
    public void updateSendStatus(UMSMessage message) {

    }

    @Override
    public void onSendSuccess(UMSMessage message) {

    }

    @Override
    public void onSendFailed(UMSMessage message) {

    }
}
