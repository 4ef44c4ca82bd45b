/*
 * Renders a chat message sent by the current user, using state inherited from BaseMessageHolder
 * such as message, me, menu, checkedMesssage and inChooseModle. attachToContainer inflates a
 * layout and wraps it in a MessageSendContainer. The constructor binds the view fields, and init
 * then draws the avatar, timestamp, status icons, checkbox and click handlers for the current
 * message. onSendStart, onSendFailed and onSendSuccess set the message status, mirror it into
 * Outboxs when an account is logged in, and repaint the status views on the UI thread; success
 * re-runs init. A long press opens an attached popup list whose item positions map to the delete,
 * favorite, forward, multi-select, reference and copy actions.
 */
package com.mirotix.android.wahoo.ui.adapter.chat.holder;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bean.core.message.UMSMessage;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ThreadUtils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.account.AccountManager;
import com.mirotix.android.wahoo.bean.its.IMessage;
import com.mirotix.android.wahoo.db.Outboxs;
import com.mirotix.android.wahoo.ui.conversation.sender.FileSender;
import com.blankj.utilcode.util.ClipboardUtils;
import com.mirotix.android.wahoo.utils.ImageLoader;
import com.mirotix.android.wahoo.utils.TimeUtil;
import com.mirotix.android.wahoo.widget.MessageSendContainer;

import app.common.CommonUtils;
import app.util.ObjectIdGenerator;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;

public abstract class BaseSendHolder extends BaseMessageHolder {


    @BindView(R.id.messageTime)
    public TextView messageTime;
    @BindView(R.id.userAvatar)
    public ImageView userAvatar;
    @BindView(R.id.messageContainer)
    public LinearLayout messageContainer;
    @BindView(R.id.tvReadState)
    public TextView tvReadState;
    @BindView(R.id.imgSendFailed)
    public ImageView imgSendFailed;
    @BindView(R.id.imgSending)
    public ProgressBar imgSending;
    @BindView(R.id.imgBurn)
    public ImageView imgBurn;
    @BindView(R.id.tvBurnTimeCount)
    public TextView tvBurnTimeCount;

    @BindView(R.id.layoutContent)
    public ConstraintLayout layoutContent;
    @BindView(R.id.checkbox)
    public CheckBox checkbox;

    /**
     * The message shown just before this one, or null. The time separator compares against it, and
     * onSendSuccess re-runs init with it.
     */
    public IMessage previewMessage;

    /**
     * Always set by the constructor to the send-container layout.
     */
    public final int resId;

    /**
     * Inflates layoutId with the parent's layout params but without attaching it (false). The
     * inflated view is then nested inside a new MessageSendContainer, and the container is what is
     * returned.
     */
    public static View attachToContainer(ViewGroup parentView, int layoutId) {
        View conventView = LayoutInflater.from(Utils.getApp()).inflate(layoutId, parentView, false);
        MessageSendContainer view = new MessageSendContainer(conventView.getContext());
        view.addMessageView(conventView);
        return view;
    }

    public BaseSendHolder(@NonNull View itemView) {
        super(itemView);
        resId = R.layout.item_send_message_container;
        // Binding must happen here because init and every send callback read the @BindView fields;
        // the returned Unbinder is kept in the inherited unbind field.
        unbind = ButterKnife.bind(this, itemView);
    }

    @Override
    public void init(IMessage previewMessage) {
        this.previewMessage = previewMessage;
        showAvatar();
        // The box is visible only when the message type allows checking and multi-select mode is
        // on.
        checkbox.setVisibility(isCheckable() && inChooseModle == true ? View.VISIBLE : View.GONE);
        checkbox.setChecked(isChecked());
        checkbox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed is true only for a user tap, so programmatic setChecked calls are
                // ignored here. That covers the re-bind above, which still reaches the listener
                // left from the previous bind, and toggleChooseState.
                if (buttonView.isPressed()) {
                    if (isChecked) {
                        checkedMesssage.add(message.getUMSMessage().getObjectID());
                    } else {
                        checkedMesssage.remove(message.getUMSMessage().getObjectID());
                    }
                }
            }
        });
        // 时间线
        if (previewMessage != null && Math.abs(
                message.getUMSMessage().getUpdateTime() - previewMessage.getUMSMessage().getUpdateTime()) <= 10 * 60 * 1000) {
            // Hidden when a previous message exists and the two update times differ by at most
            // 600000 ms. For example, 12:00 and 12:09 share one timestamp, while 12:00 and 12:11
            // show a new one on the later message.
            messageTime.setVisibility(View.GONE);
        } else {
            // Shown for the first message or after a gap of more than ten minutes, formatted
            // relative to now.
            messageTime.setText(TimeUtil.getFriendlyTimeSpanByNow(message.getUMSMessage().getUpdateTime()));
            messageTime.setVisibility(View.VISIBLE);
        }
        // by status
        switch (message.getUMSMessage().getStatus()) {
            // The retry icon re-sends through FileSender. It ignores taps while the status is
            // already SENDING, so repeated taps do not start parallel sends.
            case MSG_STATUS_FAILED:
                tvReadState.setVisibility(View.GONE);
                imgSendFailed.setVisibility(View.VISIBLE);
                imgSendFailed.setOnClickListener(v -> {
                    if (message.getUMSMessage().getStatus() == UMSMessage.Status.MSG_STATUS_SENDING) {
                        return;
                    }
                    FileSender.getInstance().sendFiles(message, BaseSendHolder.this);
                });
                break;
            // Statuses other than these three fall to default and change neither the read-state
            // view nor the failure icon.
            case MSG_STATUS_NEW_CREATE:
                tvReadState.setVisibility(View.GONE);
                imgSendFailed.setVisibility(View.GONE);
                break;
            case MSG_STATUS_SUCCESS:
                imgSendFailed.setVisibility(View.GONE);
                // The single or double tick depends on the message's "read" attribute.
                updateReadState();
                break;
            default:
                break;
        }
        sendMessage();
        // The holder is reused across messages, so listeners are cleared before being set again.
        // Messages from system account ids get no avatar click.
        userAvatar.setOnClickListener(null);
        userAvatar.setOnLongClickListener(null);
        // User avatar click  set onClick Lisnter
        if (!ObjectIdGenerator.systemAccountIds()
                .contains(message.getUMSMessage().getFrom())) {
            userAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseSendHolder.super.onUserAvatarClick();
                }
            });
        }
        messageContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press is consumed but shows no menu while the message is still sending.
                if (message.getUMSMessage().getStatus() == UMSMessage.Status.MSG_STATUS_SENDING) {
                    return true;
                }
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

    @Override
    public void updateSendStatus(UMSMessage umsMsg) {

    }

    @Override
    public void onSendFailed(UMSMessage umsMessage) {
        // The outbox record is marked failed only with a logged-in account. The in-memory status
        // is set in every case, so the retry check sees FAILED.
        if (AccountManager.getCurrentUid() != null) {
            Outboxs.failed(umsMessage.getLocalId());
        }
        message.getUMSMessage().setStatus(UMSMessage.Status.MSG_STATUS_FAILED);
        // View changes are posted to the UI thread. The imgSending null check skips a holder whose
        // fields were cleared by BaseSendHolder_ViewBinding.unbind.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (imgSending != null) {
                    imgSending.setVisibility(View.GONE);
                    imgSendFailed.setVisibility(View.VISIBLE);
                    imgSendFailed.setOnClickListener(view -> {
                        if (message.getUMSMessage().getStatus() == UMSMessage.Status.MSG_STATUS_SENDING) {
                            return;
                        }
                        FileSender.getInstance().sendFiles(message, BaseSendHolder.this);
                    });
                    tvReadState.setVisibility(View.GONE);
                }

            }
        });

    }

    @Override
    public void onSendStart(UMSMessage umsMessage) {
        // The status is set before the UI post, so a retry tap or long press sees SENDING
        // immediately.
        message.getUMSMessage().setStatus(UMSMessage.Status.MSG_STATUS_SENDING);
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (imgSending != null) {
                    imgSending.setVisibility(View.VISIBLE);
                    imgSendFailed.setVisibility(View.GONE);
                }

            }
        });
        // Needs a logged-in account and a conversation id. The entry is created with the local id
        // that onSendFailed and onSendSuccess later pass to Outboxs.failed and Outboxs.delete.
        if (AccountManager.getCurrentUid() != null && umsMessage.getConvId() != null) {
            Outboxs.create(umsMessage.getConvId(), umsMessage.getLocalId(), UMSMessage.Status.MSG_STATUS_SENDING,
                    umsMessage);
        }
    }

    @Override
    public void onSendSuccess(UMSMessage umsMessage) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (imgSending != null) {
                    imgSending.setVisibility(View.GONE);
                    imgSendFailed.setVisibility(View.GONE);
                    // Rebuilds the whole item from the message's current status, including read
                    // ticks and listeners, keeping the same previous message for the timestamp
                    // rule.
                    init(previewMessage);
                }


            }
        });

        if (AccountManager.getCurrentUid() != null) {
            // A completed send removes its outbox entry, again only with a logged-in account.
            Outboxs.delete(umsMessage.getLocalId());
        }
    }

    private void updateReadState() {
        // The attribute defaults to false, so a message without "read" shows the single tick.
        boolean isRead = message.getUMSMessage().getAttributes().getValueAsBoolean("read", false);
        tvReadState.setVisibility(View.VISIBLE);

        Drawable signle_check = Utils.getApp().getResources().getDrawable(R.mipmap.ic_single_check_small);
        // setCompoundDrawables draws nothing without bounds, so each icon is given its own minimum
        // width and height.
        signle_check.setBounds(0, 0, signle_check.getMinimumWidth(), signle_check.getMinimumHeight());

        Drawable double_check = Utils.getApp().getResources().getDrawable(R.mipmap.ic_double_check_small);
        double_check.setBounds(0, 0, double_check.getMinimumWidth(), double_check.getMinimumHeight());

        tvReadState.setCompoundDrawables(isRead ? double_check : signle_check, null, null, null);
    }

    @Override
    public void onViewLongClick(View targetView) {
        // No menu is shown while multi-select mode is on.
        if (inChooseModle) {
            return;
        }
        XPopup.Builder actionSheetDialog = new XPopup.Builder(CommonUtils.getTopContext())
                .hasShadowBg(Boolean.FALSE).watchView(targetView).atView(targetView);
        // The default five-item list used for types other than TEXT and AUDIO. The switch below
        // acts on position, not title, so every variant keeps the same prefix order: TEXT adds a
        // sixth item, copy, at position 5, and AUDIO stops at multi-select, position 3.
        menu = new String[]{CommonUtils.getString(R.string.revoke), CommonUtils.getString(R.string.menu_collection),
                CommonUtils.getString(R.string.forward), CommonUtils.getString(R.string.multy_choose),
                CommonUtils.getString(R.string.reference)
        };
        // Checked first, so a failed message of any type offers only revoke at position 0.
        if (message.getUMSMessage().getStatus() == UMSMessage.Status.MSG_STATUS_FAILED) {
            menu = new String[]{CommonUtils.getString(R.string.revoke)
            };
        } else if (message.getIMessageType() == IMessage.MessageType.TEXT) {
            menu = new String[]{CommonUtils.getString(R.string.revoke), CommonUtils.getString(R.string.menu_collection),
                    CommonUtils.getString(R.string.forward), CommonUtils.getString(R.string.multy_choose),
                    CommonUtils.getString(R.string.reference), CommonUtils.getString(R.string.copy)
            };
        } else if (message.getIMessageType() == IMessage.MessageType.AUDIO) {
            menu = new String[]{CommonUtils.getString(R.string.revoke), CommonUtils.getString(R.string.menu_collection),
                    CommonUtils.getString(R.string.forward), CommonUtils.getString(R.string.multy_choose)
            };
        }
        actionSheetDialog.asAttachList(menu, null, new OnSelectListener() {
            @Override
            public void onSelect(int position, String title) {
                switch (position) {
                    case 0:
                        delMessage();
                        break;
                    case 1:
                        favorite();
                        break;
                    case 2:
                        forwardMessage();
                        break;

                    case 3:
                        startMulteChoose();
                        break;
                    case 4:
                        onReference();
                        break;
                    case 5:
                        // Reachable only from the six-item TEXT menu.
                        ClipboardUtils.copyText(message.getUMSMessage().getText());
                        break;
                }
            }
        }).show();
    }

    /**
     * The same attached popup as onViewLongClick, but offering revoke alone. It has the same
     * multi-select guard.
     */
    public void onlyDelete(View targetView) {
        if (inChooseModle) {
            return;
        }
        XPopup.Builder actionSheetDialog = new XPopup.Builder(CommonUtils.getTopContext())
                .hasShadowBg(Boolean.FALSE).watchView(targetView).atView(targetView);

        actionSheetDialog.asAttachList(new String[]{CommonUtils.getString(R.string.revoke)
        }, null, new OnSelectListener() {
            @Override
            public void onSelect(int position, String title) {
                switch (position) {
                    case 0:
                        delMessage();
                        break;
                }
            }
        }).show();
    }

    /**
     * 界面绑定我的头像信息
     */
    public void showAvatar() {
        if (me == null) {
            return;
        }
        String avatarURL = me.avatar;
        // 避免重复设置
        if (itemView.getTag() == null || !((String) itemView.getTag()).equals(avatarURL)) {
            // The avatar URL is cached in the item view's tag, so the image reloads only when the
            // URL changes. The tag is cast to String, so it must not hold any other type.
            itemView.setTag(avatarURL);
            ImageLoader.displayUserAvatar(itemView.getContext(), avatarURL, userAvatar);
        }


    }

    @Override
    public void showBurnTime(int time) {
        // Any time of zero or below hides both burn views, but the formatted text is still set.
        imgBurn.setVisibility(time > 0 ? View.VISIBLE : View.GONE);
        tvBurnTimeCount.setVisibility(time > 0 ? View.VISIBLE : View.GONE);
        tvBurnTimeCount.setText(TimeUtil.secToBurnTime(time));

    }

    @Override
    public void toggleChooseState() {
        // This is a programmatic toggle, which the checkbox listener ignores because the box is
        // not pressed, so the selected-id set is updated here directly.
        checkbox.setChecked(!checkbox.isChecked());
        if (checkbox.isChecked()) {
            checkedMesssage.add(message.getUMSMessage().getObjectID());
        } else {
            checkedMesssage.remove(message.getUMSMessage().getObjectID());
        }
    }


}
