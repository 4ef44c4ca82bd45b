package com.mirotix.android.wahoo.ui.adapter.chat.holder;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bean.core.message.UMSConvType;
import com.bean.core.message.UMSMessage;
import com.bean.core.message.UMSMessageType;
import com.bean.core.object.UMSGroup;
import com.bean.core.sync.SyncObjectType;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.Utils;
import com.flyco.tablayout.widget.MsgView;
import com.lxj.xpopup.enums.PopupType;
import com.lxj.xpopup.impl.CenterListPopupView;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.account.AccountManager;
import com.mirotix.android.wahoo.conversation.Conversation;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.event.RemarkChangeEvent;
import com.mirotix.android.wahoo.utils.ChatUtils;
import com.mirotix.android.wahoo.utils.ImageLoader;
import com.mirotix.android.wahoo.utils.MessageUtils;
import com.mirotix.android.wahoo.utils.RedPacketUtils;
import com.mirotix.android.wahoo.utils.SoundPlayUtil;
import com.mirotix.android.wahoo.utils.SyncUtils;
import com.mirotix.android.wahoo.utils.TimeUtil;
import com.mirotix.android.wahoo.utils.VibrateUtil;
import com.mirotix.android.wahoo.utils.format.FormatTextView;
import com.mirotix.android.wahoo.utils.format.TextFormatUtil;

import app.common.CommonUtils;

import app.promise.Promise;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.interfaces.OnSelectListener;
import app.common.StringUtil;
import app.attachment.ConversationLabel;
import app.sync.SyncObjectKey;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.EventBus;

public class ConversationViewHolder extends RecyclerView.ViewHolder {

    public static String staffId;

    public static final int resId = R.layout.conversation_item;
    @BindView(R.id.avatar)
    public ImageView avatar;
    @BindView(R.id.avatar_layout)
    public FrameLayout avatarLayout;
    @BindView(R.id.name)
    public TextView name;
    @BindView(R.id.time)
    public TextView time;
    @BindView(R.id.text)
    public FormatTextView text;
    @BindView(R.id.badgeView)
    public MsgView unreadCount;
    @BindView(R.id.rootLayout)
    public LinearLayout rootLayout;

    @BindView(R.id.icMute)
    public ImageView icMute;
    @BindView(R.id.tvUnreadCount)
    public TextView tvUnreadCount;


    public Conversation mConversation;

    public ConversationViewHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(Conversation conversation, boolean isFriendMode) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mConversation = conversation;

        initClickListener();

        SpanUtils spanBuilder = SpanUtils.with(text);


        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) this.itemView.getLayoutParams();
        if (params != null) {
            if (!MessageUtils.isHidedRobot(conversation.getConvID())
            ) {
                params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                params.width = RecyclerView.LayoutParams.MATCH_PARENT;
                this.itemView.setVisibility(View.VISIBLE);
            } else {
                this.itemView.setVisibility(View.GONE);
                params.height = 0;
                params.width = 0;
            }
            this.itemView.setLayoutParams(params);
        }

        if (conversation.isStick()) {
            rootLayout.setBackgroundResource(R.drawable.conversation_top_item_bg);
        } else {
            rootLayout.setBackgroundResource(R.drawable.conversation_item_bg);
        }

        displayAvatar(conversation);

        String groupName = conversation.getTitle();
        if (groupName != null) {
            CharSequence s = groupName;
            this.name.setText(s);
        }

        int count = conversation.getCount();
        Conversation.MessageDesc messageDesc = conversation.getMessageDesc();

        // The results of these calls are not used.
        if (messageDesc != null) {
            UMSMessageType msgType = messageDesc .getMessageType();
            if (!messageDesc.isReplied() || count <= 0) {
                messageDesc.isMention();
            }
            if (msgType != null) {
                msgType.ordinal();
            }
        }

        if (count > 0) {
            unreadCount.setVisibility(View.VISIBLE);
            if (count > 99) {
                unreadCount.setText("99+");
            } else {
                unreadCount.setText("" + count);
            }

            if (conversation.isMute()) {
                icMute.setVisibility(View.VISIBLE);
                unreadCount.setVisibility(View.GONE);
                tvUnreadCount.setText(String.format(CommonUtils.getString(R.string.unread_items), count));
            } else {
                tvUnreadCount.setText("");
                icMute.setVisibility(View.GONE);
                unreadCount.setVisibility(View.VISIBLE);

                unreadCount.setBackgroundColor(Utils.getApp().getResources().getColor(R.color.badge_red));
            }
        } else {
            tvUnreadCount.setText(null);
            if (conversation.isMute()) {
                icMute.setVisibility(View.VISIBLE);
            } else {
                icMute.setVisibility(View.GONE);
            }
            unreadCount.setVisibility(View.GONE);
        }

        time.setCompoundDrawables(null,null,null,null);

        if (messageDesc != null) {
            boolean cleared = messageDesc.getAttributes().getValueAsBoolean("cleared", false);
            if (cleared) {
                text.setText(null);
                return;
            } else {
                boolean isDeleted = messageDesc.getAttributes().getValueAsBoolean("deleted", false);
                if (isDeleted) {
                    text.setText(null);
                    return;
                } else {



                    SpannableStringBuilder preBuilder = new SpannableStringBuilder();;


                    UMSMessage.Status status = messageDesc.getStatus();
                    int drawableId = 0;
                    if (status == UMSMessage.Status.MSG_STATUS_DRAFT) {
                        drawableId = R.drawable.conversation_drafts_flag;
                    } else if (status == UMSMessage.Status.MSG_STATUS_FAILED) {
                        drawableId = R.mipmap.ic_fail;
                    }

                    if (drawableId != 0) {
                        // Status icon as a leading image span
                        spanBuilder.appendImage(drawableId, SpanUtils.ALIGN_CENTER);
                    }

                    if (drawableId == 0 && messageDesc.getFromUID() != null &&
                            StringUtil.isFileHelperId(messageDesc.getFromUID())
                            && conversation.getConvID() != null
                            && !GroukSdk.getInstance().currentUid().equals(conversation.getConvID().resolve(GroukSdk.getInstance().currentUid()))) {
                        Drawable single_check = Utils.getApp().getResources().getDrawable(R.mipmap.ic_single_check_small);
                        single_check.setBounds(0, 0, single_check.getMinimumWidth(), single_check.getMinimumHeight());
                        Drawable double_check = Utils.getApp().getResources().getDrawable(R.mipmap.ic_double_check_small);
                        double_check.setBounds(0, 0, double_check.getMinimumWidth(), double_check.getMinimumHeight());

                        if (messageDesc.getAttributes() != null) {
                            boolean read = messageDesc.getAttributes().getValueAsBoolean("read", false);
                            time.setCompoundDrawables(read ? double_check : single_check, null, null, null);
                        }

                    }

                    if (messageDesc.isReplied() && count > 0) {
                        String mention = CommonUtils.getString(R.string.g_u_r_be_replied);
                        preBuilder.append(mention);
                    } else if (messageDesc.isMention() && count > 0) {
                        String mention = CommonUtils.getString(R.string.g_u_r_be_mentioned);
                        preBuilder.append(mention);
                    }
                    if (preBuilder.length() > 0) {
                        int color = Utils.getApp().getResources().getColor(R.color.mention_red);
                        // Red foreground color for the reply/mention prefix
                        spanBuilder.setForegroundColor(color);
                        spanBuilder.append(preBuilder);
                    }

                    String fromName = messageDesc.getFromName();
                    if (!TextUtils.isEmpty(fromName)
                            && !messageDesc.getFromUID().equals(AccountManager.getCurrentUid())
                            && conversation.getConvID().conversationType != UMSConvType.DIRECT) {
                        spanBuilder.append(fromName + ": ");
                    }

                    buildDesc(messageDesc, messageDesc.getDesc(), spanBuilder);

                    spanBuilder.create();




                }
            }
            time.setText(TimeUtil.genBriefDateTime(conversation.getUpdateTime()));
        } else {
            time.setText(null);
            text.setText(null);
        }


    }


    private void initClickListener() {
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ConversationLabel convID = mConversation.getConvID();

                ChatUtils.redirectToChat(Utils.getApp(), convID);
            }
        });
        this.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String menu_topstick = CommonUtils.getString(mConversation.isStick()?R.string.g_cancel_stick_top:R.string.g_stick_top);

                String[] menus;
                if (mConversation.getCount()>0) {
                    menus = new String[]{menu_topstick, CommonUtils.getString(R.string.g_mark_read)};
                } else {
                    menus = new String[]{menu_topstick};
                }
                Activity activity = CommonUtils.getTopActivity();
                PopupInfo popupInfo = new PopupInfo();
                OnSelectListener listener = new OnSelectListener() {
                    @Override
                    public void onSelect(int index, String text) {
                        if (index == 0) {
                            GroukSdk.getInstance().conversationStickTop(SyncObjectKey.ofConversation(mConversation.getConvID()), !mConversation.isStick());
                        } else if (index == 1) {
                            GroukSdk.getInstance().updateReadIndex(mConversation.getConvID(), mConversation.getReadIndex() + mConversation.getCount());
                        }
                    }

                };
                popupInfo.popupType = PopupType.Center;
                CenterListPopupView popupCenterListPopupView = new CenterListPopupView(activity);
                popupCenterListPopupView.setStringData(null, menus, null);
                popupCenterListPopupView.setCheckedPosition(-1);
                popupCenterListPopupView.setOnSelectListener(listener);

                popupCenterListPopupView.popupInfo = popupInfo;
                popupCenterListPopupView.show();
                return true;
            }
        });
    }






	private void buildDesc(Conversation.MessageDesc messageDesc, String desc, SpanUtils formatBuilder) {

        String msgAction = messageDesc.getAttributes().getValueAsString("type");
        if (messageDesc.getAttributes().getValueAsInt("burnTime", 0) > 0) {
            text.setText(null);

            UMSMessage msg = (UMSMessage) ((Promise) SyncUtils.fetchObject(SyncObjectType.MESSAGE, messageDesc.getMsgID())).getNow();
            if (msg != null) {
                int groupCount = 0;
                if (mConversation.getConvID().conversationType == UMSConvType.GROUP) {
                    UMSGroup group = (UMSGroup) ((Promise) SyncUtils.getGroup(mConversation.getConvID().resolve(GroukSdk.getInstance().currentUid()))).getNow();
                    if (group != null) {
                        groupCount = group.memberCount;
                    }
                }
                if (MessageUtils.hasMessageBurned(msg, groupCount)) {
                    text.setText(null);
                } else {
                    formatBuilder.appendImage(R.mipmap.ic_burn_enable);
                    formatBuilder.append(CommonUtils.getString(R.string.message_burnable));
                }
            }
            return;
        }

        if ("redPacket".equals(msgAction)) {

            if (messageDesc.getAttributes().getJSONObject("visibleUsers") != null) {
                formatBuilder.append(RedPacketUtils.generateMessage(messageDesc.getAttributes()));
            }
            return;
        }

        String briefContent = desc;
        if (!CommonUtils.isEmpty(briefContent)) {
            briefContent = briefContent.trim();

            if (!CommonUtils.isEmpty(msgAction)) {
                if ("agora".equalsIgnoreCase(msgAction)) {
                    briefContent = CommonUtils.getString(R.string.msg_desc_agora);
                } else if ("apply_join".equals(msgAction)) {
                    briefContent = CommonUtils.getString(R.string.msg_join_apply);
                }
            }
            formatBuilder.append(TextFormatUtil.formatText(briefContent, false));
        }
	}


	private void playSound(String title, int e, boolean vibrate) {
		SoundPlayUtil.play(title, e, vibrate);




    }

    private void vibrate(String title, int e) {
        VibrateUtil.vibrate(title, e);
    }



    private void displayAvatar(Conversation conversation) {
        String url = conversation.getAvatar();
        if (staffId == null) {
            staffId = AccountManager.getCurrentLoginResult() == null ? null : AccountManager.getCurrentLoginResult().staffId;
        }
        if (CommonUtils.isEmpty(url)) {

            if (conversation.getConvID() != null && conversation.getConvID().conversationType == UMSConvType.DIRECT) {
                if (StringUtil.isFileHelperId(conversation.getConvID().resolve(GroukSdk.getInstance().currentUid()))) {
                    itemView.setTag("file_helper");
                    ImageLoader.displayUserAvatar(itemView.getContext(), R.mipmap.ic_file_helper, avatar);
                } else if (staffId != null
                        && staffId.equals(conversation.getConvID().resolve(GroukSdk.getInstance().currentUid()))) {
                    ImageLoader.displayUserAvatar(itemView.getContext(), R.mipmap.ic_service, avatar);
                }
            }
        } else {
            if (conversation.getConvID() != null && conversation.getConvID().conversationType == UMSConvType.DIRECT && staffId != null
                    && staffId.equals(conversation.getConvID().resolve(GroukSdk.getInstance().currentUid()))) {
                ImageLoader.displayUserAvatar(itemView.getContext(), R.mipmap.ic_service, avatar);
                return;
            }
            if (itemView.getTag() == null || !((String)itemView.getTag()).equals(url)) {
                itemView.setTag(url);
                ImageLoader.displayUserAvatar(itemView.getContext(), url, avatar);
            }
        }
    }

    @Subscribe
	public void onFriendRemarkChanged(RemarkChangeEvent remarkChangeEvent) {
        if (mConversation != null && mConversation.getConvID().conversationType == UMSConvType.DIRECT && mConversation.getConvID().resolve(GroukSdk.getInstance().currentUid()).equals(remarkChangeEvent.getFriendId())) {
            name.setText(remarkChangeEvent.getRemark());
        }
    }


    public void unbind() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
