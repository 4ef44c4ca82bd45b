/*
 * Renders a money transfer that the user received. init reads the amount, status and remark
 * attributes of the underlying message, caches that message in umsMessage, and sets the amount,
 * label, status text and cover overlay. A click in choose mode toggles selection; otherwise it
 * opens TransferReceiveActivity with the receive flag false. A long press outside choose mode
 * offers only the multi-choose action. The click handlers read umsMessage, so init must have run
 * first.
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

public class TransferMessageReceiveHolder extends BaseReceiveHolder {

    /**
     * Same layout resource name as the sent transfer holder, so both directions render with one
     * layout.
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
    /**
     * Set in init and read later by onViewClick for the source ID and object ID.
     */
    public UMSMessage umsMessage;
    @BindView(R.id.myContentView)
    public LinearLayout myContentView;


    public static TransferMessageReceiveHolder newInstance(ViewGroup parent) {
        View rootView = BaseReceiveHolder.attachToContainer(parent, resId_from);
        return new TransferMessageReceiveHolder(rootView);
    }

    public TransferMessageReceiveHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void init(IMessage message) {
        super.init(message);
        this.umsMessage = this.message.getUMSMessage();

        imageView.setImageResource(R.mipmap.ic_tranfer);
        if (umsMessage != null) {
            // A missing amount defaults to 0.0; for example 12.5 is shown as "12.50 ¥" through the
            // default-locale String.format.
            double amount = umsMessage.getAttributes().getValueAsDouble("amount", 0.0);
            attachMsg.setText(String.format("%.2f ¥", amount));
            transferTypeText.setText(CommonUtils.getString(R.string.plugin_transfer));
        }
        // Only used in the RECEIVED case, where it chooses between be_received and money_received.
        boolean isMyReceived = RedPacketUtils.isReceivedByMyself(umsMessage);
        // A missing status attribute is read as 0 before being mapped through
        // TransferStatusEnums.valueOf.
        TransferStatusEnums transferStatus = TransferStatusEnums.valueOf(umsMessage.getAttributes().getValueAsInt("status", 0));
        switch (transferStatus) {
            case UNCLAIMED:
                // The sender's remark replaces the default transfer_to_you text only when it is
                // non-empty.
                String tips = umsMessage.getAttributes().getString("sourceRemark");
                redPacketState.setText(CommonUtils.isEmpty(tips) ? CommonUtils.getString(R.string.transfer_to_you) : tips);
                redPacketState.setVisibility(View.VISIBLE);
                // Only unclaimed transfers hide the cover; received and returned ones show it.
                layoutCover.setVisibility(View.GONE);
                break;
            case RECEIVED:
                redPacketState.setText(CommonUtils.getString(isMyReceived ? R.string.be_received : R.string.money_received));
                redPacketState.setVisibility(View.VISIBLE);
                layoutCover.setVisibility(View.VISIBLE);
                break;
            case RETURNED:
                redPacketState.setText(R.string.already_return);
                redPacketState.setVisibility(View.VISIBLE);
                layoutCover.setVisibility(View.VISIBLE);
                break;
        }
    }


    @Override
    public void onViewClick(View view) {

        // In choose mode a tap only toggles selection for checkable messages and never opens the
        // transfer page.
        if (inChooseModle) {
            if (isCheckable()) {
                toggleChooseState();
            }
        } else {
            String uid = umsMessage.getAttributes().getString("sourceId");
            // The receive flag is false, while the sent-side holder computes this flag from the
            // status.
            TransferReceiveActivity.show(uid, umsMessage.getObjectID(), false);
        }
    }

    @Override
    public void onViewLongClick(View view) {
        // No popup in choose mode, so long presses there do nothing.
        if (inChooseModle) {
            return;
        }
        // anchor the popup to the pressed view, without a shadow background
        final XPopup.Builder actionSheetDialog = new XPopup.Builder(CommonUtils.getTopActivity())
                .hasShadowBg(Boolean.FALSE).watchView(view).atView(view);
        // Single entry, so position 0 is the only case and starts multi-select.
        String[] items = {CommonUtils.getString(R.string.multy_choose)};
        actionSheetDialog.asAttachList(items, null, new OnSelectListener() {
            @Override
            public void onSelect(int position, String item) {
                switch (position) {
                    case 0:
                        startMulteChoose();
                        break;
                }
            }
        }).show();
    }

    /**
     * Forwards data to RedPacketOpenDialog.openRedPacket unchanged.
     */
    public void showDialog(RedPacketEntity data) {

        RedPacketOpenDialog.openRedPacket(data);

    }
}
