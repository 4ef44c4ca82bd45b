/*
 * Shows a red-packet message that the current user sent, with the same claim-state display as the
 * received variant. In the entity built on click, the sender name, avatar and sender id come from
 * the logged-in user. init caches the remark, the claim flags, the receiver list and the total
 * count from the message attributes. onViewClick turns these into a RedPacketEntity and opens
 * either the claim details or the open dialog. onViewLongClick offers delete or multi-select.
 */
package com.mirotix.android.wahoo.ui.adapter.chat.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.bean.core.json.UMSJSONArray;
import com.bean.core.message.UMSMessage;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.bean.its.IMessage;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.ui.conversation.financial.RedPacketEntity;
import com.mirotix.android.wahoo.ui.conversation.financial.RedPacketReceiveDetailActivity;
import com.mirotix.android.wahoo.ui.dialog.RedPacketOpenDialog;
import com.mirotix.android.wahoo.utils.RedPacketUtils;

import app.common.CommonUtils;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class RedPacketMessageSendHolder extends BaseSendHolder {

    /**
     * Shares item_red_packet_message with the received variant, so both bindings look up the same
     * view ids.
     */
    public static int resId_from = R.layout.item_red_packet_message;
    @BindView(R.id.imageView)
    public ImageView imageView;
    @BindView(R.id.attachMsg)
    public TextView  attachMsg;
    @BindView(R.id.transferTypeText)
    public TextView  transferTypeText;
    @BindView(R.id.redPacketState)
    public TextView  redPacketState;
    @BindView(R.id.layoutCover)
    public View      layoutCover;

    /**
     * Set by init and read again on every click.
     */
    public UMSMessage    umsMessage;
    public boolean       received;
    public boolean       allTackout;
    public UMSJSONArray  receivers;
    /**
     * Defaults to 0 when the totalNum attribute is absent.
     */
    public int           totalNum;


    public RedPacketMessageSendHolder(@NonNull View itemView) {
        super(itemView);
    }

    public static RedPacketMessageSendHolder newInstance(ViewGroup container) {
        View view = attachToContainer(container, resId_from);
        return new RedPacketMessageSendHolder(view);
    }

    @Override
    public void init(IMessage message) {
        super.init(message);
        umsMessage = this.message.getUMSMessage();
        if (umsMessage != null) {
            String sourceRemark = umsMessage.getAttributes().getString("sourceRemark");
            attachMsg.setText(sourceRemark);
            transferTypeText.setText(CommonUtils.getString(R.string.red_packet));
        }
        // Recomputed on every bind, so a recycled holder reflects the new message's claim state.
        received = RedPacketUtils.isReceivedByMyself(umsMessage);
        allTackout = RedPacketUtils.isFullyTakeOut(umsMessage);
        receivers = umsMessage.getAttributes().getJSONArray("receivers");
        totalNum = umsMessage.getAttributes().getValueAsInt("totalNum",0);

        // If the user has claimed a packet and none remain, the first label wins because received
        // is tested first.
        if (allTackout || received) {
            redPacketState.setText(received ? "已领取" : "已领完");
            redPacketState.setVisibility(View.VISIBLE);
            layoutCover.setVisibility(View.VISIBLE);
        } else {
            redPacketState.setVisibility(View.GONE);
            layoutCover.setVisibility(View.GONE);
            redPacketState.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewClick(View v) {
        // During multi-select the click only toggles selection and never opens the packet.
        if (inChooseModle) {
            if (isCheckable()) {
                toggleChooseState();
            }
            return;
        }
        String id = umsMessage.getObjectID();
        String sourceId = umsMessage.getAttributes().getValueAsString("sourceId");
        // Name and avatar come from the current login user's profile, not from the message.
        RedPacketEntity data = new RedPacketEntity(id,sourceId, GroukSdk.getInstance().currentLoginUser().nickName,GroukSdk.getInstance().currentLoginUser().avatar, attachMsg.getText().toString());
        // setFrom uses the current uid. receivedNum is the receiver count, so 3 entries give 3 and
        // an absent or empty array gives 0.
        data.setConvType(umsMessage.getConvType())
            .setNums(totalNum)
            .setFrom(GroukSdk.getInstance().currentUid())
            .setReceivedNum(CommonUtils.isEmpty(receivers)?0:receivers.size());

        // An open, unclaimed packet shows the open dialog even to its sender. A claimed or
        // exhausted one shows the details.
        if (received || allTackout) {
            RedPacketReceiveDetailActivity.showDetail(data);
        } else {
            showDialog(data);
        }
    }

    @Override
    public void onViewLongClick(View v) {
        // Index 0 deletes the message and index 1 enters multi-select, so the label array order
        // and the switch cases must stay aligned.
        if (!inChooseModle) {
            XPopup.Builder dialog = new XPopup.Builder(CommonUtils.getTopActivity())
                    .hasShadowBg(false).watchView(v).atView(v);
            dialog.asAttachList(
                new String[]{CommonUtils.getString(R.string.revoke), CommonUtils.getString(R.string.multy_choose)},
                null,
                new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        switch (position) {
                            case 0:
                                //删除消息
                                delMessage();
                                break;
                            case 1:
                                startMulteChoose();
                                break;
                        }
                    }
                }).show();
        }
    }

    /**
     * Private here, unlike in the received variant, so a subclass cannot replace the dialog
     * launch.
     */
    private void showDialog(RedPacketEntity data){
        RedPacketOpenDialog.openRedPacket(data);
    }

}
