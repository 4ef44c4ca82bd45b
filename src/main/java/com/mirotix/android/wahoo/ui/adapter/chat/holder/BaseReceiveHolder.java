/*
 * init is the per-bind entry point. It stores the previous message for the time-line check, draws
 * the avatar and name, resets the choose checkbox from the shared checked set and sets up every
 * listener again, so a recycled holder carries nothing over from its last message. Taps and long
 * presses go to the base class hooks onViewClick, onViewLongClick, onUserAvatarClick and
 * onMentioned. The inherited message, to, groupSetting, inChooseModle and checkedMesssage are read
 * during init, so they must be in place before it runs.
 */
package com.mirotix.android.wahoo.ui.adapter.chat.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bean.core.message.UMSConvType;
import com.bean.core.message.UMSMessage;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.bean.its.IMessage;
import com.mirotix.android.wahoo.utils.ImageLoader;
import com.mirotix.android.wahoo.utils.TimeUtil;
import com.mirotix.android.wahoo.widget.MessageReceiveContainer;

import app.common.CommonUtils;
import app.util.ObjectIdGenerator;

/**
 * Base holder for incoming chat messages: binds the shared receive-side views (time line, sender
 * avatar and name, burn countdown, choose checkbox) and routes taps to the subclass.
 */
public abstract class BaseReceiveHolder extends BaseMessageHolder {

    /**
     * The views below are filled by ButterKnife.bind in the constructor and set to null by the
     * unbinder, so none may be used after unbind.
     */
    @BindView(R.id.messageTime)
    public TextView messageTime;
    @BindView(R.id.userAvatar)
    public ImageView userAvatar;
    @BindView(R.id.userName)
    public TextView userName;
    @BindView(R.id.messageContainer)
    public LinearLayout messageContainer;
    @BindView(R.id.imgBurn)
    public ImageView imgBurn;
    @BindView(R.id.tvBurnTimeCount)
    public TextView tvBurnTimeCount;
    @BindView(R.id.tvReadState)
    public TextView tvReadState;
    @BindView(R.id.imgSendFailed)
    public ImageView imgSendFailed;
    @BindView(R.id.stateView)
    public RelativeLayout stateView;
    @BindView(R.id.checkbox)
    public CheckBox checkbox;
    @BindView(R.id.layoutContent)
    public ConstraintLayout layoutContent;

    /**
     * The message shown just before this one, or null; used only by the time-line check.
     */
    public IMessage previewMessage;

    /**
     * Inflates the message layout without attaching it, then wraps it in a MessageReceiveContainer
     * so each subclass layout gets the common receive frame.
     */
    public static View attachToContainer(ViewGroup parentView, int layoutId) {
        // attachToRoot false takes layout params from the parent without adding the view to it;
        // the application context means the application theme applies.
        View conventView = LayoutInflater.from(Utils.getApp()).inflate(layoutId, parentView, false);
        MessageReceiveContainer view = new MessageReceiveContainer(conventView.getContext());
        view.addMessageView(conventView);
        return view;
    }

    public BaseReceiveHolder(@NonNull View itemView) {
        super(itemView);
        // The returned unbinder is kept in the inherited field so the bindings can be cleared
        // later.
        unbind = ButterKnife.bind(this, itemView);
    }

    @Override
    public void init(IMessage previewMessage) {
        this.previewMessage = previewMessage;
        showAvatar();
        // The checkbox shows only when the message is checkable and choose mode is on.
        checkbox.setVisibility(isCheckable() && inChooseModle ? View.VISIBLE : View.GONE);
        checkbox.setChecked(isChecked());
        checkbox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only user taps change the selection, not the setChecked above on rebinding.
                if (buttonView.isPressed()) {
                    if (isChecked) {
                        // The shared set holds message object ids, so a duplicate add leaves it
                        // unchanged.
                        checkedMesssage.add(message.getUMSMessage().getObjectID());
                    } else {
                        checkedMesssage.remove(message.getUMSMessage().getObjectID());
                    }
                }
            }
        });
        // 时间线: hidden when the previous message is less than ten minutes older
        if (previewMessage != null && Math.abs(
                message.getUMSMessage().getUpdateTime() - previewMessage.getUMSMessage().getUpdateTime()) <= 10 * 60 * 1000) {
            // Example: update times of 1,000,000 and 1,599,000 ms differ by 599,000, which is
            // within 600,000, so the time line is hidden; at 1,601,000 it is shown. abs makes the
            // order of the two messages irrelevant.
            messageTime.setVisibility(View.GONE);
        } else {
            messageTime.setText(TimeUtil.getFriendlyTimeSpanByNow(message.getUMSMessage().getUpdateTime()));
            messageTime.setVisibility(View.VISIBLE);
        }
        // The read state and send failure belong to outgoing rows and are always hidden here.
        tvReadState.setVisibility(View.GONE);
        imgSendFailed.setVisibility(View.GONE);

        // Cleared first, so a recycled holder now showing a system account keeps no actions from a
        // previous sender.
        userAvatar.setOnClickListener(null);
        userAvatar.setOnLongClickListener(null);
        // Senders in the system account set get no avatar tap or long press.
        if (!ObjectIdGenerator.systemAccountIds().contains(message.getUMSMessage().getFrom())) {
            userAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With member protection on, group members' profiles stay closed.
                    if (message.getUMSMessage().getConvType() == UMSConvType.GROUP && groupSetting.isEnableProtect()) {
                        ToastUtils.showShort(R.string.can_not_click_group_member_after_protect);
                        return;
                    }
                    onUserAvatarClick();
                }
            });
            if (message.getUMSMessage().getConvType() == UMSConvType.GROUP) {
                // A long press on a group member's avatar mentions them in the input.
                userAvatar.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        onMentioned();
                        // Returning true consumes the long press, so no tap action follows it.
                        return true;
                    }
                });
            }
        }
        // The container's tap and long press are forwarded with the container as the view.
        messageContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onViewLongClick(messageContainer);
                return true;
            }
        });
        messageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(messageContainer);
            }
        });
    }

    /**
     * 界面绑定发送者头像和名称; the name shows only in group conversations.
     */
    public void showAvatar() {
        String avatarURL = getAvatar();
        // The item view's tag remembers the last avatar URL loaded, so rebinding with the same URL
        // skips reloading the image. A null URL leaves the tag null and is loaded on every bind.
        if (itemView.getTag() == null || !itemView.getTag().equals(avatarURL)) {
            itemView.setTag(avatarURL);
            ImageLoader.displayUserAvatar(itemView.getContext(), avatarURL, userAvatar);
        }
        boolean group = message.getUMSMessage().getConvType() == UMSConvType.GROUP;
        userName.setVisibility(group ? View.VISIBLE : View.GONE);
        // Setting null in single chats clears a name left over from a group row.
        userName.setText(group ? getDispalyName() : null);
    }

    /**
     * The sender's avatar: the one carried by the message in groups, the friend's otherwise.
     */
    public String getAvatar() {
        if (message.getUMSMessage().getConvType() == UMSConvType.GROUP) {
            return message.getUMSMessage().getDisplayAvatar();
        }
        // Outside groups the avatar comes from the inherited to; without it an empty string is
        // returned.
        return to == null ? "" : to.getAvatar();
    }

    /**
     * The sender's name: the one carried by the message in groups (its id when absent), the
     * friend's remark or nickname otherwise.
     */
    public String getDispalyName() {
        if (message.getUMSMessage().getConvType() == UMSConvType.GROUP) {
            String name = message.getUMSMessage().getDisplayUsername();
            // A null or empty display name falls back to the sender's id.
            return CommonUtils.isEmpty(name) ? message.getUMSMessage().getFrom() : name;
        }
        String name = getFrinedName();
        // Without a friend name the row shows the another_user string.
        return name == null ? CommonUtils.getString(R.string.another_user) : name;
    }

    @Override
    public void showBurnTime(int time) {
        // A time of 0 or below hides both the icon and the count; the count text is still set.
        // Example: 30 shows both, with secToBurnTime(30) as the text.
        imgBurn.setVisibility(time > 0 ? View.VISIBLE : View.GONE);
        tvBurnTimeCount.setVisibility(time > 0 ? View.VISIBLE : View.GONE);
        tvBurnTimeCount.setText(TimeUtil.secToBurnTime(time));
    }

    @Override
    public void toggleChooseState() {
        // setChecked from code is not a press, so the checkbox listener leaves the set alone and
        // the set is updated here instead.
        checkbox.setChecked(!checkbox.isChecked());
        if (checkbox.isChecked()) {
            checkedMesssage.add(message.getUMSMessage().getObjectID());
        } else {
            checkedMesssage.remove(message.getUMSMessage().getObjectID());
        }
    }

    /**
     * A received message is never sent from here, so the send callbacks do nothing.
     */
    @Override
    public void onSendStart(UMSMessage umsMessage) {
    }

    @Override
    public void updateSendStatus(UMSMessage umsMessage) {
    }

    @Override
    public void onSendSuccess(UMSMessage umsMessage) {
    }

    @Override
    public void onSendFailed(UMSMessage umsMessage) {
    }
}
