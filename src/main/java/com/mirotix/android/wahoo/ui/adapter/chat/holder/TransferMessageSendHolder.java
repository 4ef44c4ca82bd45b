/*
 * Renders a money transfer that the user sent, using the same layout as the received transfer
 * holder. init caches the message and its raw status number, shows the amount, and sets the status
 * text and cover per status. onViewClick then uses the cached status to decide whether
 * TransferReceiveActivity may receive. A long press outside choose mode offers revoke, which
 * deletes the message, and multi-choose. Since umsMessage and statue are set only in init, the
 * click handlers depend on init having run for the current message.
 */
package com.mirotix.android.wahoo.ui.adapter.chat.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.bean.core.message.UMSMessage;
import com.bean.pagasus.core.TransferStatusEnums;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.bean.its.IMessage;
import com.mirotix.android.wahoo.ui.conversation.financial.RedPacketEntity;
import com.mirotix.android.wahoo.ui.conversation.financial.TransferReceiveActivity;
import com.mirotix.android.wahoo.ui.dialog.RedPacketOpenDialog;
import com.mirotix.android.wahoo.utils.RedPacketUtils;

import app.common.CommonUtils;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class TransferMessageSendHolder extends BaseSendHolder {

    /**
     * Despite the name, this is the sent-row layout, shared with the received transfer holder.
     */
    public static int resId_from = R.layout.item_red_packet_message;
    @BindView(R.id.imageView)
    public ImageView imageView;
    @BindView(R.id.attachMsg)
    public TextView attachMsg;
    @BindView(R.id.transferTypeText)
    public TextView transferTypeText;
    @BindView(R.id.redPacketState)
    public TextView redPacketState;
    @BindView(R.id.layoutCover)
    public View layoutCover;
    @BindView(R.id.myContentView)
    public LinearLayout myContentView;
    public UMSMessage umsMessage;
    /**
     * Raw status number kept from init so onViewClick can compare it without mapping through the
     * enum again.
     */
    public int statue;

    public static TransferMessageSendHolder newInstance(ViewGroup parent) {

        View rootView = BaseSendHolder.attachToContainer(parent, resId_from);

        return new TransferMessageSendHolder(rootView);
    }

    public TransferMessageSendHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void init(IMessage message) {
        super.init(message);
        this.umsMessage = this.message.getUMSMessage();

        imageView.setImageResource(R.mipmap.ic_tranfer);
        if (umsMessage != null) {
            double amount = umsMessage.getAttributes().getValueAsDouble("amount", 0.0);
            attachMsg.setText(String.format("%.2f ¥", amount));
            transferTypeText.setText(CommonUtils.getString(R.string.plugin_transfer));
        }
        boolean isMyReceived = RedPacketUtils.isReceivedByMyself(umsMessage);
        // A missing status attribute reads as 0.
        statue = umsMessage.getAttributes().getValueAsInt("status", 0);
        TransferStatusEnums transferStatus = TransferStatusEnums.valueOf(statue);
        switch (transferStatus) {
            case UNCLAIMED:
                // The transfer_to format string is filled with the name returned by
                // getFrinedName().
                redPacketState.setText(String.format(CommonUtils.getString(R.string.transfer_to), getFrinedName()));
                layoutCover.setVisibility(View.GONE);
                redPacketState.setVisibility(View.VISIBLE);
                break;
            case RECEIVED:
                // The string choice here is the reverse of the received holder's: isMyReceived
                // true shows money_received, false shows be_received.
                redPacketState.setText(CommonUtils.getString(isMyReceived ? R.string.money_received : R.string.be_received));
                redPacketState.setVisibility(View.VISIBLE);
                layoutCover.setVisibility(View.VISIBLE);
                break;
            case RETURNED:
                redPacketState.setText(CommonUtils.getString(R.string.already_return));
                redPacketState.setVisibility(View.VISIBLE);
                layoutCover.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onViewClick(View view) {
        if (inChooseModle) {
            if (isCheckable()) {
                toggleChooseState();
            }
        } else {
            String uid = umsMessage.getAttributes().getString("sourceId");
            // The target page is allowed to receive only when the cached raw status equals
            // UNCLAIMED's number; received or returned transfers open read-only.
            boolean canReceive = statue == TransferStatusEnums.UNCLAIMED.getNumber();
            TransferReceiveActivity.show(uid, umsMessage.getObjectID(), canReceive);
        }
    }

    @Override
    public void onViewLongClick(View view) {
        if (inChooseModle) {
            return;
        }
        // anchor the popup to the pressed view, without a shadow background
        final XPopup.Builder actionSheetDialog = new XPopup.Builder(CommonUtils.getTopActivity())
                .hasShadowBg(Boolean.FALSE).watchView(view).atView(view);
        // The item order must match the switch below: position 0 revokes through delMessage and
        // position 1 starts multi-select.
        String[] items = {CommonUtils.getString(R.string.revoke), CommonUtils.getString(R.string.multy_choose)};
        actionSheetDialog.asAttachList(items, null, new OnSelectListener() {
            @Override
            public void onSelect(int position, String item) {
                switch (position) {
                    case 0:
                        delMessage();
                        break;
                    case 1:
                        startMulteChoose();
                        break;
                }
            }
        }).show();
    }

    /**
     * Forwards data to RedPacketOpenDialog.openRedPacket; being private, it can only be called
     * from inside this holder.
     */
    private void showDialog(RedPacketEntity data) {

        RedPacketOpenDialog.openRedPacket(data);

    }
}
