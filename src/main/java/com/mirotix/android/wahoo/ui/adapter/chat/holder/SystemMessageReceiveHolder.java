/*
 * Renders a system notice in the chat list and picks its text from the message attributes. The
 * choices are a retraction notice when the message is marked deleted, a red-packet notice, a
 * group-join request line with tappable review and approve links, or the message's plain text
 * formatted by TextFormatUtil. The name and avatar helpers choose between group and one-to-one
 * sources. Holders of this type report themselves as not checkable and ignore every send-status
 * callback.
 */
package com.mirotix.android.wahoo.ui.adapter.chat.holder;

import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bean.core.json.UMSJSONObject;
import com.bean.core.message.UMSConvType;
import com.bean.core.message.UMSMessage;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.bean.its.IMessage;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.ui.contacts.UserInfoActivity;
import com.mirotix.android.wahoo.utils.RedPacketUtils;
import com.mirotix.android.wahoo.utils.format.TextFormatUtil;

import app.common.CommonUtils;

import app.promise.FailCallback;
import app.promise.Promise;

import app.common.StringUtil;

public class SystemMessageReceiveHolder extends BaseMessageHolder {
    /**
     * Inflated directly in newInstance rather than through attachToContainer.
     */
    public static int resId_from = R.layout.item_system_message;
    @BindView(R.id.text)
    public TextView text;

    public SystemMessageReceiveHolder(@NonNull View view) {
        super(view);
        // Binding in the constructor makes text ready before init runs.
        ButterKnife.bind(this, view);
    }

    public static SystemMessageReceiveHolder newInstance(ViewGroup container) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        // With attachToRoot false the container only supplies layout params, and adding the view
        // is left to the caller.
        View itemView = inflater.inflate(resId_from, container, false);
        return new SystemMessageReceiveHolder(itemView);
    }

    /**
     * Group messages use the message's display avatar. One-to-one messages use the peer to, or an
     * empty string when to is null.
     */
    public String getAvatar() {
        String avatar = "";
        if (message.getUMSMessage().getConvType() == UMSConvType.GROUP) {
            avatar = message.getUMSMessage().getDisplayAvatar();
        } else {
            if (to == null) {
                avatar = "";
            } else
                avatar = to.getAvatar();
        }
        return avatar;
    }

    /**
     * In groups this returns the raw from value of the message. In one-to-one chats without a peer
     * it falls back to the another_user string.
     */
    public String getDisPlayName() {
        if (message.getUMSMessage().getConvType() == UMSConvType.GROUP) {
            return message.getUMSMessage().getFrom();
        } else {
            if (to == null) {
                return CommonUtils.getString(R.string.another_user);
            } else {
                return to.getDisplayName();
            }
        }
    }

    @Override
    public void init(IMessage message) {
        // Reads this.message rather than the parameter, and does not call super.init. The holder's
        // message must already be bound when init is called.
        UMSJSONObject attributes = this.message.getUMSMessage().getAttributes();
        if (!CommonUtils.isEmpty(attributes)) {
            // A deleted flag overrides every type. The notice states whether the current user or
            // someone else retracted the message, and nothing else is rendered.
            boolean deleted = attributes.getValueAsBoolean("deleted", false);
            if (deleted) {
                if (StringUtil.isCurrentUser(this.message.getUMSMessage().getFrom())) {
                    text.setText(R.string.you_retract_message);
                } else
                    text.setText(R.string.other_retract_message);
                return;
            }
            String type = attributes.getValueAsString("type");
            if(type!=null) {
                // Only redPacket and apply_join get special text. Any other type, a missing type,
                // or empty attributes all fall back to the plain message text.
                if ("redPacket".equals(type)) {
                    UMSJSONObject visibleUsers = attributes.getJSONObject("visibleUsers");

                    // Red-packet notices without visibleUsers show empty text.
                    if (visibleUsers != null) {
                        // RedPacketUtils builds the whole notice from the attributes object.
                        text.setText(RedPacketUtils.generateMessage(attributes));
                    } else {
                        text.setText("");
                    }
                } else if ("apply_join".equals(type)) {
                    String applyer = attributes.getValueAsString("applyer");
                    boolean isAllowed = attributes.getValueAsBoolean("isAllowed",false);
                    // SpanUtils writes into text only when create() runs, so every append and
                    // click span must come before that call.
                    SpanUtils spanUtils = SpanUtils.with(text);
                    spanUtils.append(CommonUtils.getString(R.string.a_join_apply));

                    // An approved request shows a static line. A pending request appends two links
                    // separated by a slash.
                    if(isAllowed) {
                        //同意加群
                        spanUtils.append(CommonUtils.getString(R.string.allowed_to_join));

                    }else {
                        spanUtils.append("  ");
                        spanUtils.append(CommonUtils.getString(R.string.review));
                        // setClickSpan applies to the segment just appended. The review link
                        // therefore covers only the review label and opens the applicant's
                        // profile.
                        spanUtils.setClickSpan(new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                UserInfoActivity.showUserInfo(applyer);
                            }
                        });
                        spanUtils.append("/");
                        spanUtils.append(CommonUtils.getString(R.string.allow_join));
                        // The approve link sends an approval for this message's object id. Success
                        // is not handled here, and a failure shows the throwable's message in a
                        // short toast.
                        spanUtils.setClickSpan(new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                ((Promise) GroukSdk.getInstance().adminAllowGroupJoinApply(SystemMessageReceiveHolder.this.message.getUMSMessage().getObjectID(),true))
                                .fail(new FailCallback() {
                                    @Override
                                    public void onFail(Throwable throwable) {
                                        ToastUtils.showShort(throwable.getMessage());
                                    }
                                }
                                );
                            }
                        });
                    }
                    spanUtils.create();
                }else
                // 普通消息
                    TextFormatUtil.formatText(text, this.message.getUMSMessage().getText(),false);
            }else{
                // 普通消息
                TextFormatUtil.formatText(text, this.message.getUMSMessage().getText(),false);
            }
        } else {
            // 普通消息
            TextFormatUtil.formatText(text, this.message.getUMSMessage().getText(),false);
        }

    }

    @Override
    public boolean isCheckable() {
        return false;
    }

    /**
     * No-op: system notices have no send state to show.
     */
    @Override
    public void onSendStart(UMSMessage message) {

    }

    @Override
    public void updateSendStatus(UMSMessage message) {

    }

    @Override
    public void onSendSuccess(UMSMessage message) {

    }

    @Override
    public void onSendFailed(UMSMessage message) {

    }
}
