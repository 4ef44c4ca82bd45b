/*
 * Shows a sent chat message that shares a user's contact card, with the avatar, nickname and
 * account of that user. init pulls these values from the shareUser attribute object and saves the
 * user's id, which a later tap uses to open the profile. A long press offers forward, revoke and
 * multi-choose. In choose mode a tap only toggles selection and a long press is ignored.
 */
package com.mirotix.android.wahoo.ui.adapter.chat.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.bean.core.json.UMSJSONObject;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.bean.its.IMessage;
import com.mirotix.android.wahoo.ui.contacts.UserInfoActivity;
import com.mirotix.android.wahoo.utils.ImageLoader;

import app.common.CommonUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class UserCardSendHolder extends BaseSendHolder {

    public static final int resId_send = R.layout.item_user_card_message_send;

    @BindView(R.id.ivAvatar)
    public ImageView ivAvatar;
    @BindView(R.id.tvNickname)
    public TextView tvNickname;
    @BindView(R.id.tvAccount)
    public TextView tvAccount;
    @BindView(R.id.cardView)
    public LinearLayout cardView;

    /**
     * Shared user's id, set only when shareUser exists, so it otherwise keeps its previous value.
     * While it is null, a tap does nothing.
     */
    public String id;

    public UserCardSendHolder(@NonNull View itemView) {
        super(itemView);
    }

    public static UserCardSendHolder newInstance(ViewGroup viewGroup) {
        // Inflates resId_send into the parent through BaseSendHolder.attachToContainer.
        return new UserCardSendHolder(BaseSendHolder.attachToContainer(viewGroup, resId_send));
    }

    @Override
    public void init(IMessage message) {
        super.init(message);

        // With no shareUser object, the views and id are all left as they were.
        UMSJSONObject jsonObject = this.message.getUMSMessage().getAttributes().getJSONObject("shareUser");
        if (jsonObject != null) {
            String account = jsonObject.getString("account");
            String avatar = jsonObject.getString("avatar");
            id = jsonObject.getString("id");
            String nickName = jsonObject.getString("nickName");
            // The avatar load runs only for a non-null avatar string.
            if (avatar != null) {
                ImageLoader.displayUserAvatar(itemView.getContext(), avatar, ivAvatar);
            }
            tvNickname.setText(nickName);
            // Unlike the received card, this one also shows the account.
            tvAccount.setText(account);
        }
    }

    @Override
    public void onViewClick(View view) {
        // In choose mode a tap only toggles selection, and only for a checkable item.
        if (inChooseModle) {
            if (isCheckable()) {
                toggleChooseState();
            }
            return;
        }
        if (id != null)
            UserInfoActivity.showUserInfo(id);
    }

    @Override
    public void onViewLongClick(View view) {
        if (inChooseModle) return;

        XPopup.Builder dialog = new XPopup.Builder(CommonUtils.getActivity())
                .hasShadowBg(Boolean.FALSE).watchView(view).atView(view);

        // Titles and switch cases are matched by index: 0 is forward, 1 is revoke through
        // delMessage, and 2 is multi-choose. Reordering one means reordering the other.
        dialog.asAttachList(
                new String[]{CommonUtils.getString(R.string.forward), CommonUtils.getString(R.string.revoke),
                        CommonUtils.getString(R.string.multy_choose)},
                null,
                new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String title) {
                        switch (position) {
                            case 0:
                                // Forwarding is blocked while muted; revoke and multi-choose are
                                // not.
                                if (muted) return;
                                forwardMessage();
                                break;
                            case 1:
                                delMessage();
                                break;
                            case 2:
                                startMulteChoose();
                                break;
                        }
                    }
                }).show();
    }
}
