/*
 * Binds the profile views through ButterKnife fields; only the send-message row is given behavior.
 */
package com.mirotix.android.wahoo.ui.contacts;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bean.core.message.UMSConvType;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.utils.ChatUtils;
import com.mirotix.android.wahoo.widget.Titlebar;

import app.attachment.ConversationLabel;

/**
 * Profile of the "file helper" contact, which is the chat with oneself: what it is for, and a
 * button that opens that chat.
 */
public class FileHelperActivity extends BaseActivity {

    /**
     * afterCreated reads layoutSendMsg, so these fields must be bound before it runs.
     */
    @BindView(R.id.titleBar)
    public Titlebar titleBar;
    @BindView(R.id.headView)
    public LinearLayout headView;
    @BindView(R.id.birth)
    public TextView birth;
    @BindView(R.id.layoutDesc)
    public LinearLayout layoutDesc;
    @BindView(R.id.layoutSendMsg)
    public LinearLayout layoutSendMsg;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_file_helper;
    }

    @Override
    public void afterCreated() {
        layoutSendMsg.setOnClickListener(v -> {
            String me = GroukSdk.getInstance().currentUid();
            // Both participants of the DIRECT label are the current user's uid.
            ChatUtils.redirectToChat(this, new ConversationLabel(UMSConvType.DIRECT, me, me));
            // The profile closes, so leaving the chat does not return here.
            finish();
        });
    }
}
