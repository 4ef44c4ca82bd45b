/*
 * Recycler adapter that shows red packet receive records. Each list item is a UMSJSONObject, and
 * convert copies its receiver name, receive time, amount and avatar into one row of the item
 * layout.
 */
package com.mirotix.android.wahoo.ui.conversation.financial;

import android.widget.ImageView;

import com.bean.core.json.UMSJSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.utils.ImageLoader;
import com.mirotix.android.wahoo.utils.TimeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 红包领取记录列表
 */
public class RedPacketReceiveAdapter extends BaseQuickAdapter<UMSJSONObject, BaseViewHolder> {

    public RedPacketReceiveAdapter(@Nullable List<UMSJSONObject> data) {
        super(R.layout.item_red_packet_receive, data);
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, @Nullable UMSJSONObject item) {
        helper.setText(R.id.userName, item.getValueAsString("receiverName"));
        // A missing receiveTime is read as 0 before being turned into a time span relative to now.
        helper.setText(R.id.time, TimeUtil.getFriendlyTimeSpanByNow(item.getValueAsLong("receiveTime", 0L)));
        // The amount string is shown as stored, with the 元 currency suffix appended.
        helper.setText(R.id.amount, item.getValueAsString("receiveAmount") + "元");
        ImageLoader.displayUserAvatar(helper.itemView.getContext(), item.getValueAsString("avatar"), (ImageView) helper.getView(R.id.avatar));
    }

}
