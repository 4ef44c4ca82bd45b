package com.mirotix.android.wahoo.ui.adapter.holder;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bean.core.message.UMSConvType;
import com.blankj.utilcode.util.ToastUtils;
import com.flyco.tablayout.widget.MsgView;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.account.AccountManager;
import com.mirotix.android.wahoo.conversation.Conversation;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.event.UnReadCountChangeEvent;
import com.mirotix.android.wahoo.ui.adapter.BaseViewHolder;
import com.mirotix.android.wahoo.ui.contacts.FriendApplyListActivity;
import com.mirotix.android.wahoo.ui.contacts.MyGroupListActivity;
import com.mirotix.android.wahoo.ui.tag.AllTagsActivity;
import com.mirotix.android.wahoo.utils.ChatUtils;

import app.common.CommonUtils;

import app.attachment.ConversationLabel;
import app.friend.model.UserProfile;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Fixed header of the contacts screen with shortcut rows and a friend-apply badge that follows
 * unread count events.
 */
public class ContactTopAlwaysHolder extends BaseViewHolder<UserProfile> {
    public static final int resId = R.layout.contact_top_always;
    @BindView(R.id.myFriends)
    public RelativeLayout myFriends;
    @BindView(R.id.myGroups)
    public RelativeLayout myGroups;
    @BindView(R.id.allTags)
    public RelativeLayout allTags;
    @BindView(R.id.myCustomServices)
    public RelativeLayout myCustomServices;
    @BindView(R.id.badgeFriendApplyCounts)
    public MsgView badgeFriendApplyCounts;

    public ContactTopAlwaysHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Counts above 99 show as 99+; zero or negative hides the badge and empties its text.
     */
    private void showBadge(int count) {
        if (count > 0) {
            badgeFriendApplyCounts.setVisibility(View.VISIBLE);
            if (count <= 99) {
                badgeFriendApplyCounts.setText(String.valueOf(count));
            } else {
                badgeFriendApplyCounts.setText("99+");
            }
        } else {
            // 如果小标则移除标签提示
            badgeFriendApplyCounts.setText("");
            badgeFriendApplyCounts.setVisibility(View.GONE);
        }
    }

    /**
     * Events may arrive off the main thread, so the badge update is posted to the UI thread; only
     * a conversation resolving to "h34" changes the badge.
     */
    @Subscribe
    public void OnUnreadCountChanged(UnReadCountChangeEvent event) {
        if (event == null)
            return;
        Conversation conversation = event.getConversation();
        if (conversation != null) {

            final String to = conversation.getConvID().resolve(GroukSdk.getInstance().currentUid());
            final int count = conversation.getCount();
            com.blankj.utilcode.util.ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 检查更新红点提醒
                    if ("h34".equals(to)) {
                        showBadge(count);
                    }
                }
            });

        }
    }

    /**
     * Click handlers are reset on every bind; registering on the event bus is guarded because init
     * can run more than once for the same holder.
     */
    @Override
    public void init() {
        myFriends.setOnClickListener(view -> {
            CommonUtils.startActivity(FriendApplyListActivity.class);
        });
        myGroups.setOnClickListener(view -> {
            CommonUtils.startActivity(MyGroupListActivity.class);
        });
        allTags.setOnClickListener(view -> {
            CommonUtils.startActivity(AllTagsActivity.class);
        });
        myCustomServices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a service id the user gets a toast instead of a chat.
                String serviceUid = AccountManager.getCurrentLoginResult().staffId;
                if (!CommonUtils.isNullOrEmpty(serviceUid)) {
                    ChatUtils.redirectToChat(
                            com.blankj.utilcode.util.Utils.getApp(),
                            new ConversationLabel(UMSConvType.DIRECT, AccountManager
                                    .getCurrentUid(), serviceUid));
                } else {
                    ToastUtils.showShort(R.string.no_staff);
                }
            }
        });

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Unregisters from the event bus so the holder stops receiving unread count events.
     */
    @Override
    public void unbind() {
        EventBus.getDefault().unregister(this);
    }
}
