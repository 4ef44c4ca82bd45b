/*
 * Shows a red-packet message received from another user. init caches the remark, the claim flags,
 * the receiver list and the total count from the message attributes. Once the current user has
 * claimed the packet or it is fully taken, init dims the card and shows a status label. A click
 * then opens either the claim details or the open-packet dialog, using a RedPacketEntity built
 * from the cached fields. A long press offers delete or multi-select. Clicks rely on init having
 * cached the fields for the bound message.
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
import com.mirotix.android.wahoo.ui.conversation.financial.RedPacketEntity;
import com.mirotix.android.wahoo.ui.conversation.financial.RedPacketReceiveDetailActivity;
import com.mirotix.android.wahoo.ui.dialog.RedPacketOpenDialog;
import com.mirotix.android.wahoo.utils.RedPacketUtils;

import app.common.CommonUtils;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class RedPacketMessageReceiveHolder extends BaseReceiveHolder {

    /**
     * Same layout as the sent variant, so both bindings look up the same view ids.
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

    public UMSMessage    umsMessage;
    /**
     * True when RedPacketUtils reports that the current user has claimed this packet.
     */
    public boolean       received;
    /**
     * True when no packets are left. Together with received, it chooses between the detail screen
     * and the open dialog.
     */
    public boolean       allTackout;
    /**
     * May be null or empty. onViewClick then counts zero claims.
     */
    public UMSJSONArray  receivers;
    /**
     * Number of packets in the red packet. Defaults to 0 when the totalNum attribute is missing.
     */
    public int           totalNum;


    public RedPacketMessageReceiveHolder(@NonNull View itemView) {
        super(itemView);
    }

    public static RedPacketMessageReceiveHolder newInstance(ViewGroup container) {
        View view = attachToContainer(container, resId_from);
        return new RedPacketMessageReceiveHolder(view);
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
        // Both flags are recomputed on every init, so a recycled holder never keeps the previous
        // message's claim state.
        received = RedPacketUtils.isReceivedByMyself(umsMessage);
        allTackout = RedPacketUtils.isFullyTakeOut(umsMessage);
        receivers = umsMessage.getAttributes().getJSONArray("receivers");
        totalNum = umsMessage.getAttributes().getValueAsInt("totalNum",0);

        // received is tested first. A packet the user claimed that is also fully taken shows the
        // first label, not the second.
        if (allTackout || received) {
            redPacketState.setText(received ? "已领取" : "已领完");
            redPacketState.setVisibility(View.VISIBLE);
            layoutCover.setVisibility(View.VISIBLE);
        } else {
            // Both views are hidden explicitly because a recycled holder may still show them from
            // a claimed packet.
            redPacketState.setVisibility(View.GONE);
            layoutCover.setVisibility(View.GONE);
            redPacketState.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewClick(View v) {
        // During multi-select the click only toggles selection and returns without opening
        // anything.
        if (inChooseModle) {
            if (isCheckable()) {
                toggleChooseState();
            }
            return;
        }
        String id = umsMessage.getObjectID();
        String sourceId = umsMessage.getAttributes().getValueAsString("sourceId");
        // The sender name and avatar come from this holder's display helpers. The remark is read
        // back from the bound TextView rather than from the attributes.
        RedPacketEntity data = new RedPacketEntity(id, sourceId, getDispalyName(),getAvatar(), attachMsg.getText().toString());


        // Example: totalNum 5 and a receivers array of 2 entries give nums 5 and receivedNum 2. A
        // missing or empty array gives receivedNum 0.
        data.setConvType(umsMessage.getConvType())
            .setNums(totalNum)
            .setFrom(message.getUMSMessage().getFrom())
            .setReceivedNum(CommonUtils.isEmpty(receivers)?0:receivers.size());
        // Claimed or exhausted packets go straight to the details screen. Only an open, unclaimed
        // packet shows the open dialog.
        if (received || allTackout) {
            RedPacketReceiveDetailActivity.showDetail(data);
        } else {
            showDialog(data);
        }
    }

    @Override
    public void onViewLongClick(View v) {
        // The menu is offered only outside multi-select mode. During multi-select a long press
        // does nothing.
        if (!inChooseModle) {
            // Position 0 deletes the message and 1 starts multi-select; the order of labels must
            // match the switch below.
            // Touch listener is set on the pressed view so the popup can be positioned from it.
            XPopup.Builder dialog = new XPopup.Builder(CommonUtils.getTopActivity())
                    .hasShadowBg(false).watchView(v).atView(v);
            dialog.asAttachList(
                new String[]{
                    CommonUtils.getString(R.string.revoke),
                    CommonUtils.getString(R.string.multy_choose)
                },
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
                })
                .show();
        }
    }

    /**
     * Hands the entity built in onViewClick to RedPacketOpenDialog.
     */
    public void showDialog(RedPacketEntity data){
        RedPacketOpenDialog.openRedPacket(data);
    }
}
