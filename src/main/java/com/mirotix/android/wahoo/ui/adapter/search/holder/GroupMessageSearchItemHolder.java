/*
 * Binds one conversation and its list of matching messages to a row: an avatar, the conversation
 * name (with a match count appended when there is more than one match) and the first message's
 * text. Direct conversations look up a Friend record and build an avatar URL from the resolved id.
 * Group conversations read the group from SyncUtils without waiting. A click reruns the local
 * message search for that conversation with the keywords set through setKeyWords.
 */
package com.mirotix.android.wahoo.ui.adapter.search.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bean.core.message.UMSConvType;
import com.bean.core.message.UMSMessage;
import com.bean.core.object.UMSGroup;
import com.blankj.utilcode.util.Utils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.account.AccountManager;
import com.mirotix.android.wahoo.db.Friend;
import com.mirotix.android.wahoo.ui.adapter.BaseViewHolder;
import com.mirotix.android.wahoo.ui.search.RealSearchLocalActivity;
import com.mirotix.android.wahoo.utils.ImageLoader;
import com.mirotix.android.wahoo.utils.SyncUtils;

import app.common.CommonUtils;

import app.attachment.ConversationLabel;
import app.promise.Promise;

import java.util.List;

public class GroupMessageSearchItemHolder extends BaseViewHolder<Pair<ConversationLabel, List<UMSMessage>>> {
    @BindView(R.id.avatar)
    public ImageView avatar;
    @BindView(R.id.conversationName)
    public TextView conversationName;
    @BindView(R.id.resultCount)
    public TextView resultCount;

    /**
     * This is passed to the search screen on click and stays null unless setKeyWords is called.
     */
    public String keyWords;
    public static final int resId = R.layout.item_searched_message_after_group;

    public GroupMessageSearchItemHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void init() {
        ConversationLabel conversation = this.item.first;
        // Index 0 of the list is used. An empty or null list leaves resultCount with whatever text
        // it already had.
        UMSMessage lastMessage = CommonUtils.isEmptyCollection(this.item.second) ? null : this.item.second.get(0);

        if (conversation.conversationType == UMSConvType.DIRECT) {
            // The id returned for the current uid feeds both the Friend lookup and the avatar URL.
            String conversationId = conversation.resolve(AccountManager.getCurrentUid());
            Friend user = Friend.searchOneById(conversationId);
            // The second argument is the current time in milliseconds, so it differs on every
            // bind.
            String avatarUrl = ImageLoader.generateAvatarById(conversationId,
                    String.valueOf(System.currentTimeMillis()));
            ImageLoader.displayUserAvatar(itemView.getContext(), avatarUrl,
                    avatar);
            conversationName.setText(
                    CommonUtils.isNullOrEmpty(user) ? Utils.getApp().getString(R.string.my_customer_service) : user.getDisplayName());

            if (lastMessage != null) {
                resultCount.setText(lastMessage.getText());
            }
            // For example, three matched messages give a size of 3, so the search_result_count
            // format filled with 3 is appended after the name. A single match appends nothing.
            if ((this.item.second == null ? 0 : this.item.second.size()) > 1) {
                conversationName.append(String.format(CommonUtils.getString(R.string.search_result_count),
                        this.item.second == null ? 0 : this.item.second.size()));
            }
        } else {
            // is group conversation
            Promise<UMSGroup> pr = (Promise<UMSGroup>) SyncUtils.getGroup(conversation.fallbackName);
            // getNow returns without waiting. When it yields null, the avatar, name and text are
            // all left as they were.
            UMSGroup group = pr.getNow();
            if (group != null) {
                ImageLoader.displayGroupAvatar(itemView.getContext(), group.avatar,
                        avatar);
                conversationName.setText(group.name);

                if (lastMessage != null) {
                    resultCount.setText(lastMessage.getText());
                }
                if ((this.item.second == null ? 0 : this.item.second.size()) > 1) {
                    conversationName.append(String.format(CommonUtils.getString(R.string.search_result_count),
                            this.item.second == null ? 0 : this.item.second.size()));
                }
            }
        }
    }

    @Override
    public void onClick() {
        RealSearchLocalActivity.searchMessageByKeyworkds(this.item.first.conversationType, keyWords,
                this.item.first.fallbackName);
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }
}
