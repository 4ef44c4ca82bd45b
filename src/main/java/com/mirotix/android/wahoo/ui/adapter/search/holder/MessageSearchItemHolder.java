/*
 * Binds one matched UMSMessage to a row with the sender's avatar, the sender's name and the
 * message text, and opens that message's conversation on click.
 */
package com.mirotix.android.wahoo.ui.adapter.search.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bean.core.message.UMSMessage;
import com.blankj.utilcode.util.Utils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.ui.adapter.BaseViewHolder;
import com.mirotix.android.wahoo.utils.ChatUtils;
import com.mirotix.android.wahoo.utils.ImageLoader;

import app.common.StringUtil;
import app.attachment.ConversationLabel;

public class MessageSearchItemHolder extends BaseViewHolder<UMSMessage> {
    @BindView(R.id.avatar)
    public ImageView avatar;
    @BindView(R.id.userName)
    public TextView userName;
    @BindView(R.id.content)
    public TextView content;
    public static final int resId = R.layout.item_message_search;

    public MessageSearchItemHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void init() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        // An empty sender id shows the signed-in user's own avatar. Otherwise the URL is built
        // from the sender id and the current time in milliseconds taken above.
        if (StringUtil.isEmpty(item.getFrom())) {
            ImageLoader.displayUserAvatar(this.itemView.getContext(), GroukSdk.getInstance().currentLoginUser().avatar, this.avatar);
        } else {
            String avatarUrl = ImageLoader.generateAvatarById(item.getFrom(), timestamp);
            ImageLoader.displayUserAvatar(this.itemView.getContext(), avatarUrl, this.avatar);
        }
        this.userName.setText(item.getDisplayUsername());
        this.content.setText(item.getText());
    }

    @Override
    public void onClick() {
        // Uses the message's own conversation id when present. Otherwise it builds a label from
        // the message type, sender and recipient.
        ChatUtils.redirectToChat(Utils.getApp(),
                item.getConvId() == null ? new ConversationLabel(item.getConvType(), item.getFrom(), item.getTo()) : item.getConvId());
    }
}
