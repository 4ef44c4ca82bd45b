/*
 * Shows an unopened red packet for a RedPacketEntity and opens it through GroukSdk. openRedPacket
 * shows the dialog over the top activity, and the constructor fills in the avatar, name and wish
 * and wires the buttons. Open disables its button and asks the SDK to open the packet by
 * redpacketId and msgId. On success it dismisses the dialog and shows the receive details; on
 * failure it re-enables the button and toasts the error. Both callbacks switch to the UI thread
 * because they touch views.
 */
package com.mirotix.android.wahoo.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.ui.conversation.financial.OnRedPacketDialogClickListener;
import com.mirotix.android.wahoo.ui.conversation.financial.RedPacketEntity;
import com.mirotix.android.wahoo.ui.conversation.financial.RedPacketReceiveDetailActivity;
import com.mirotix.android.wahoo.utils.ImageLoader;

/**
 * The unopened red packet: sender, wish and the open button; opening takes a share and shows who
 * took it.
 */
public class RedPacketOpenDialog extends BaseDialog implements OnRedPacketDialogClickListener {

    public final RedPacketEntity entity;
    public final Button btnOpen;

    public static void openRedPacket(RedPacketEntity entity) {
        Activity activity = ActivityUtils.getTopActivity();
        // No dialog is shown for a null entity, when there is no top activity, or when the top
        // activity is finishing, since a dialog needs a live window.
        if (entity != null && activity != null && !activity.isFinishing()) {
            new RedPacketOpenDialog(activity, entity).show();
        }
    }

    public RedPacketOpenDialog(Context context, RedPacketEntity entity) {
        super(context, R.layout.dialog_red_packet_open);
        this.entity = entity;
        ImageLoader.displayUserAvatar(context, entity.avatar, (ImageView) findViewById(R.id.avatar));
        ((TextView) findViewById(R.id.tvName)).setText(entity.name + getString(R.string.who_s_redpacket));
        ((TextView) findViewById(R.id.tvMsg)).setText(entity.attachMsg);
        btnOpen = findViewById(R.id.btnOpen);
        btnOpen.setOnClickListener(v -> onOpenClick());
        findViewById(R.id.btnClose).setOnClickListener(v -> onCloseClick());
        // The details link leaves without opening the packet.
        findViewById(R.id.tvDetail).setOnClickListener(v -> {
            dismiss();
            RedPacketReceiveDetailActivity.showDetail(entity);
        });
    }

    @Override
    public void onCloseClick() {
        dismiss();
    }

    @Override
    public void onOpenClick() {
        // The button stays disabled until the request answers, so repeated taps cannot send a
        // second open request; only the fail path enables it again.
        btnOpen.setEnabled(false);
        GroukSdk.getInstance().openRedPacket(entity.redpacketId, entity.msgId)
                .done(ok -> ThreadUtils.runOnUiThread(() -> {
                    dismiss();
                    RedPacketReceiveDetailActivity.showDetail(entity);
                }))
                .fail(e -> ThreadUtils.runOnUiThread(() -> {
                    btnOpen.setEnabled(true);
                    ToastUtils.showShort(e.getMessage());
                }));
    }
}
