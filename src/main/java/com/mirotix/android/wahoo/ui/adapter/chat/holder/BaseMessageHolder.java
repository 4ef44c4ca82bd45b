/*
 * Base class for chat message rows in a RecyclerView. bindMessage stores the message, the current
 * user and the peer, registers the holder with EventBus and runs the burn check. The burn check
 * reads burnTime and readPersons from the message attributes and either passes the seconds left to
 * the showBurnTime hook or reports the message to OnBurnListener. A long press opens a popup menu
 * whose item positions map to delete, favorite, forward, multi-choose, reference and copy.
 * Subclasses fill in init, showBurnTime, updateProgress and toggleChooseState, and unbind must be
 * called to stop EventBus delivery.
 */
package com.mirotix.android.wahoo.ui.adapter.chat.holder;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.bean.core.concurrent.UMSPromise;
import com.bean.core.json.UMSJSONArray;
import com.bean.core.message.AttachmentType;
import com.bean.core.message.UMSConvType;
import com.bean.core.message.UMSMessage;
import com.bean.pagasus.core.CollectionTypeEnums;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ThreadUtils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.account.AccountManager;
import com.mirotix.android.wahoo.bean.BurnedMessageCheckEvent;
import com.mirotix.android.wahoo.bean.its.IMessage;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.core.MessageSenderListener;
import com.mirotix.android.wahoo.db.Friend;
import com.mirotix.android.wahoo.db.Outboxs;
import com.mirotix.android.wahoo.event.LocalMesasgeDelEvent;
import com.mirotix.android.wahoo.event.ProgressEvent;
import com.mirotix.android.wahoo.ui.contacts.UserInfoActivity;
import com.mirotix.android.wahoo.ui.conversation.group.GroupSetting;
import com.mirotix.android.wahoo.ui.conversation.sender.FileSender;
import com.mirotix.android.wahoo.ui.search.MessageForwardContactChooseActivity;
import com.blankj.utilcode.util.ClipboardUtils;
import com.mirotix.android.wahoo.utils.MessageUtils;

import app.common.CommonUtils;

import app.promise.DoneCallback;
import app.promise.Promise;
import app.attachment.Attachment;
import app.attachment.FileBody;
import app.friend.model.UserProfile;
import app.common.StringUtil;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息显示元素抽象类
 */
public abstract class BaseMessageHolder extends RecyclerView.ViewHolder implements MessageSenderListener {
    /**
     * Set once when the class loads and shared by every holder instance.
     */
    public static long timestamp = System.currentTimeMillis();
    public UserProfile me;
    public Friend to;
    public View.OnClickListener mOnMultipleChoiceClickListener;
    public View.OnClickListener mReferenceClickListener;
    public View.OnClickListener onMentionCallback;
    public OnBurnListener mOnburnListener;
    public boolean inChooseModle;
    public boolean hasSend = false;
    /**
     * Object IDs of the checked messages. setCheckedMesssage replaces this set, so the adapter can
     * hand every holder the same set.
     */
    public HashSet<String> checkedMesssage = new HashSet<>();
    public Unbinder unbind;
    /**
     * Group size used by the burn check. In the group branch, the countdown starts only when
     * readPersons has exactly this many entries.
     */
    public Integer mGroupMemberCount;
    public GroupSetting groupSetting = new GroupSetting();
    /**
     * When true, the reference entry of the long-press menu returns without acting.
     */
    public boolean muted;
    public IMessage message;
    public int progress;
    /**
     * Default menu labels. onViewLongClick rebuilds this array for each message, and the order
     * must match the position switch there.
     */
    public String[] menu = new String[]{CommonUtils.getString(R.string.revoke),
            CommonUtils.getString(R.string.menu_collection),
            CommonUtils.getString(R.string.forward),
            CommonUtils.getString(R.string.multy_choose),
            CommonUtils.getString(R.string.reference)
    };


    public BaseMessageHolder(@NonNull View itemView) {
        super(itemView);
    }

    public interface OnBurnListener {
        void onMessageBurned(IMessage message);
    }

    /**
     * 返回该用户已读后剩余的焚毁秒数,已过期返回-1,未读返回burnTime
     */
    private int hasBurn(String uid, int burnTime) {
        // Finds the readPersons entry for uid with a positive readTime. The result is that time
        // plus burnTime seconds, minus now, in whole seconds. Example: burnTime 30, readTime
        // 1,000,000 ms, now 1,010,000 ms gives end 1,030,000 and returns 20. Integer division
        // truncates, so under one second left returns 0, which checkBurnable treats as burned.
        // With no attributes, no matching uid or burnTime 0, burnTime comes back unchanged.
        if (message.getUMSMessage().getAttributes() != null) {
            if (burnTime > 0) {
                UMSJSONArray readPersons = message.getUMSMessage().getAttributes().getJSONArray("readPersons");
                if (!CommonUtils.isEmptyList(readPersons)) {
                    for (int i = 0; i < readPersons.size(); i++) {

                        String persionUid = readPersons.getJSONObject(i).getString("uid");
                        long timeStamp = readPersons.getJSONObject(i).getValueAsLong("readTime", 0L);
                        if (timeStamp > 0 && persionUid != null && persionUid.equals(uid)) {
                            long now = System.currentTimeMillis();
                            long readTime = timeStamp + burnTime * 1000L;
                            if (readTime > now) {
                                return (int) ((readTime - now) / 1000);
                            } else {
                                return -1;
                            }
                        }
                    }
                }
            }
        }
        return burnTime;
    }

    /**
     * 绑定数据
     *
     * @param message
     * @param me      用户自己
     * @param to      朋友
     */
    public void bindMessage(IMessage message, UserProfile me, Friend to) {
        this.message = message;
        this.me = me;
        this.to = to;
        // Holders are rebound many times, and greenrobot EventBus throws if the same subscriber
        // registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        checkBurnable();
    }

    public void checkBurnable() {
        // A message without attributes gets no burn display at all, not even showBurnTime(0).
        if (message.getUMSMessage().getAttributes() != null) {
            // A missing burnTime reads as 0, which leads to showBurnTime(0) at the end: the
            // message does not burn.
            int burnTime = message.getUMSMessage().getAttributes().getValueAsInt("burnTime", 0);
            if (burnTime > 0) {
                // The full time is shown first. Any branch below may then replace it with the
                // remaining time or report the burn.
                showBurnTime(burnTime);
                ArrayList readPersons = message.getUMSMessage().getAttributes().getJSONArray("readPersons");
                if (readPersons == null) {
                    showBurnTime(burnTime);
                } else {
                    // If this says the message has already burned, the listener alone is told and
                    // no time is shown.
                    boolean s = MessageUtils.hasMessageBurned(message.getUMSMessage(), mGroupMemberCount);
                    if (s) {
                        if (mOnburnListener != null) {
                            mOnburnListener.onMessageBurned(message);
                        }
                    } else {
                        if (message.getUMSMessage().getConvType() == UMSConvType.DIRECT) {
                            // In a direct conversation, the countdown starts only once both sides
                            // appear in readPersons. Until then the full burnTime is shown. As in
                            // MessageUtils.hasMessageBurned, the sender counts from the receiver's
                            // read time and the receiver from their own.
                            if (readPersons.size() == 2) {
                                UMSMessage umsMessage = message.getUMSMessage();
                                int leftTime = hasBurn(StringUtil.isCurrentUid(umsMessage.getFrom())
                                        ? umsMessage.getTo() : GroukSdk.getInstance().currentUid(), burnTime);
                                if (leftTime <= 0) {
                                    if (mOnburnListener != null) {
                                        mOnburnListener.onMessageBurned(message);
                                    }
                                } else {
                                    showBurnTime(leftTime);
                                }
                            } else {
                                showBurnTime(burnTime);
                            }
                        } else if (StringUtil.isGroupId(message.getUMSMessage().getFrom())) {
                            // Requires a known, positive member count before any countdown starts.
                            if (readPersons.size() == mGroupMemberCount && mGroupMemberCount > 0) {
                                int leftTime = hasBurn(GroukSdk.getInstance().currentUid(), burnTime);
                                if (leftTime <= 0) {
                                    if (mOnburnListener != null) {
                                        mOnburnListener.onMessageBurned(message);
                                    }
                                } else {
                                    showBurnTime(leftTime);
                                }
                            } else {
                                showBurnTime(burnTime);
                            }
                        } else {
                            // Other cases count down from the current user's read time at once,
                            // with no wait for other readers.
                            int leftTime = hasBurn(GroukSdk.getInstance().currentUid(), burnTime);
                            if (leftTime <= 0) {
                                if (mOnburnListener != null) {
                                    mOnburnListener.onMessageBurned(message);
                                }
                            } else {
                                showBurnTime(leftTime);
                            }
                        }
                    }
                }

            } else {
                showBurnTime(0);
            }
        }
    }

    /**
     * Hook for subclasses to render the countdown. A value of 0 means the message does not burn.
     */
    public void showBurnTime(int time) {

    }


    /**
     * Replaces the group settings kept for this row. The base class only stores them.
     */
    public void enableGroupProtect(GroupSetting setting) {
        this.groupSetting = setting;

    }

    public void setOnMultipleChoiceClickListener(View.OnClickListener mOnMultipleChoiceClickListener) {
        this.mOnMultipleChoiceClickListener = mOnMultipleChoiceClickListener;
    }

    public void setmReferenceClickListener(View.OnClickListener mReferenceClickListener) {
        this.mReferenceClickListener = mReferenceClickListener;
    }

    public void setOnMentionedListener(View.OnClickListener onMentionClick) {
        this.onMentionCallback = onMentionClick;
    }

    public void setGroupMemberCount(Integer count) {
        this.mGroupMemberCount = count;
    }

    /**
     * 执行消息发送
     */
    public void sendMessage() {
        // Only messages still in the new-created state go to FileSender, with this holder as the
        // send listener. Any other status is ignored.
        if (message.getUMSMessage().getStatus() == UMSMessage.Status.MSG_STATUS_NEW_CREATE) {

            FileSender.getInstance().sendFiles(message, this);
        }

    }

    public String getFrinedName() {
        // Null when no friend is bound. Otherwise the remark name wins over the nickname whenever
        // it is set.
        if (to == null) return null;
        if (CommonUtils.isEmptyString(to.getRemarkName())) {
            return to.getNickname();
        }
        return to.getRemarkName();
    }


    public abstract void init(IMessage message);

    public void onMentioned() {
        if (onMentionCallback != null) {
            onMentionCallback.onClick(itemView);
        }
    }


    public void updateProgress(int pro) {
    }


    public boolean isCheckable() {
        // Only successfully sent messages can take part in multi-choice.
        return message.getUMSMessage().getStatus() == UMSMessage.Status.MSG_STATUS_SUCCESS;
    }

    public boolean isChecked() {
        // Membership is checked by the server object ID held in the shared checked set.
        return checkedMesssage.contains(message.getUMSMessage().getObjectID());
    }

    public void toggleChooseState() {
    }


    public BaseMessageHolder setCheckedMesssage(HashSet<String> checkedMesssage) {
        this.checkedMesssage = checkedMesssage;
        return this;
    }

    /**
     * 设置多选模式
     *
     * @param mode
     */
    public void setMultipleChooseAble(boolean mode) {
        this.inChooseModle = mode;
    }


    /**
     * 展示消息菜单
     *
     * @param view
     */
    public void onViewLongClick(View view) {
        // No menu opens while multi-choice mode is active.
        if (inChooseModle) return;
        XPopup.Builder mMenu = new XPopup.Builder(CommonUtils.getContext());
        Boolean auto = false;
        mMenu.hasShadowBg(auto).watchView(view).atView(view);
        // Failed messages offer only the revoke entry, so only position 0 can be picked.
        if (message.getUMSMessage().getStatus() == UMSMessage.Status.MSG_STATUS_FAILED) {
            menu = new String[]{CommonUtils.getString(R.string.revoke),};
        } else if (message.getIMessageType() == IMessage.MessageType.TEXT) {
            // Text messages add copy as the sixth entry. Position 5 exists only in this list.
            menu = new String[]{CommonUtils.getString(R.string.revoke),
                    CommonUtils.getString(R.string.menu_collection),
                    CommonUtils.getString(R.string.forward),
                    CommonUtils.getString(R.string.multy_choose),
                    CommonUtils.getString(R.string.reference),
                    CommonUtils.getString(R.string.copy),
            };
        } else if (message.getIMessageType() == IMessage.MessageType.AUDIO) {
            // Audio messages offer only the first four entries.
            menu = new String[]{CommonUtils.getString(R.string.revoke),
                    CommonUtils.getString(R.string.menu_collection),
                    CommonUtils.getString(R.string.forward),
                    CommonUtils.getString(R.string.multy_choose),};
        } else {
            menu = new String[]{CommonUtils.getString(R.string.revoke),
                    CommonUtils.getString(R.string.menu_collection),
                    CommonUtils.getString(R.string.forward),
                    CommonUtils.getString(R.string.multy_choose),
                    CommonUtils.getString(R.string.reference)
            };
        }

        mMenu.asAttachList(menu, null, new OnSelectListener() {

            @Override
            public void onSelect(int position, String item) {
                // Dispatch goes by position, not label, so every menu list must keep the same
                // order for its first entries.
                switch (position) {

                    case 0:
                        delMessage();
                        break;
                    case 1:
                        favorite();
                        break;
                    case 2:
                        forwardMessage();//转发
                        break;
                    case 3:
                        startMulteChoose();//多选
                        break;
                    case 4: {
                        // Muted rows ignore reference but still close the menu normally.
                        if (muted) return;
                        onReference();//引用.
                    }
                    break;
                    case 5:
                        ClipboardUtils.copyText(message.getUMSMessage().getText());//复制
                        break;
                }
            }
        }).show();
    }


    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void reference() {

    }

    /**
     * 删除消息:未发送的本地消息从发件箱移除,否则请求服务端删除
     */
    public void delMessage() {
        // An empty object ID marks a message that exists only locally. It is removed from the
        // outbox by local ID and a LocalMesasgeDelEvent is posted for the list to react. Nothing
        // happens when no user is logged in.
        if (CommonUtils.isEmptyString(message.getUMSMessage().getObjectID())) {
            if (AccountManager.getCurrentUid() != null) {
                Outboxs.delete(message.getUMSMessage().getLocalId());
                EventBus.getDefault().post(new LocalMesasgeDelEvent(message));
            }

        } else {
            // Messages that have an object ID go to the SDK for deletion.
            GroukSdk.getInstance().deleteMessage(message.getUMSMessage());
        }

    }

    /**
     * 转发消息
     */
    public void forwardMessage() {

        // Forwarding is identified by the message's object ID alone.
        MessageForwardContactChooseActivity.Forward(message.getUMSMessage().getObjectID());
    }

    /**
     * 开启多选模式
     */
    public void startMulteChoose() {
        if (mOnMultipleChoiceClickListener != null) {
            // The multi-choice listener gets the row's itemView, so the adapter can tell which row
            // started the selection.
            mOnMultipleChoiceClickListener.onClick(itemView);
        }

    }


    /**
     * 收藏消息
     */
    public void favorite() {
        // The UMSPromise is cast to Promise so that a done callback can be attached.
        UMSPromise<Boolean> done = GroukSdk.getInstance().collect(CollectionTypeEnums.MESSAGE, message.getUMSMessage().getObjectID());
        ((Promise) done).done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean aBoolean) {
                if (aBoolean) {
                    // The callback may run off the main thread, so the toast is posted through
                    // ThreadUtils.runOnUiThread. A false result shows nothing.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShort(R.string.collect_success);
                        }
                    });

                }

            }
        });
    }


    /**
     * 点击头像
     */
    public void onUserAvatarClick() {
        // Guards against a holder that was never bound or has no sender, so the tap opens nothing.
        if (message != null && message.getUMSMessage() != null) {
            String from = message.getUMSMessage().getFrom();
            if (from != null) {
                UserInfoActivity.showUserInfo(from);
            }
        }
    }


    public void onViewClick(View view) {

        // Outside multi-choice mode, or for messages that are not checkable, a tap does nothing
        // here.
        if (inChooseModle && isCheckable()) {
            toggleChooseState();
        }
    }


    public void onReference() {
        // The reference listener gets itemView, and the adapter is left to act on the quoted
        // message.
        if (mReferenceClickListener != null) {
            mReferenceClickListener.onClick(itemView);
        }
    }

    public void setOnBurnListener(OnBurnListener onburnListener) {
        // Receives the burned messages reported by checkBurnable.
        this.mOnburnListener = onburnListener;
    }

    /**
     * 收到焚毁检查事件后重新检查消息是否需要焚毁
     *
     * @param event event
     */
    @Subscribe
    public void onReceiveBurnCheckEvent(BurnedMessageCheckEvent event) {
        // Each BurnedMessageCheckEvent reruns the whole check against the current time, which
        // advances the countdowns shown.
        checkBurnable();
    }

    public void burn(boolean burned) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The cast assumes the item sits inside a RecyclerView. This runs through
                // runOnUiThread, because burn events may arrive off the main thread.
                ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                if (layoutParams == null) return;
                // An unburned row gets its normal wrap-content height and full width back. A
                // burned row is hidden and shrunk to 0 by 0, so it takes no space in the list.
                if (!burned) {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    itemView.setVisibility(View.VISIBLE);
                } else {
                    itemView.setVisibility(View.GONE);
                    layoutParams.height = 0;
                    layoutParams.width = 0;
                }
                // The layout params are set again so the changed size takes effect.
                itemView.setLayoutParams(layoutParams);
            }
        });
    }

    @Subscribe
    public void onReceiveProgress(ProgressEvent event) {
        // Only the first attachment is checked, and only when it is a file.
        List<Attachment> attachments = message.getUMSMessage().getAttachments();
        if (attachments != null && attachments.size() > 0) {
            Attachment attachment = attachments.get(0);
            if (attachment.type == AttachmentType.FILE) {
                FileBody model = (FileBody) attachment.body;
                // A progress event matches when its ID equals the file URL. For example, an event
                // with ID equal to model.url and progress 40 reaches updateProgress(40), and all
                // other events are ignored.
                if (model.url != null && model.url.equals(event.getId())) {
                    updateProgress(event.getProgress());
                }
            }
        }
    }

    public void unbind() {
        // Counterpart of the registration in bindMessage. EventBus keeps registered subscribers
        // and keeps delivering burn and progress events to them until they are unregistered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
