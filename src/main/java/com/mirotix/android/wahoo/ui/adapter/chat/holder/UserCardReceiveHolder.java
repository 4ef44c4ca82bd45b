/*
 * Shows a received chat message that shares a user's contact card, with that user's avatar and
 * nickname. init reads the shareUser object from the message attributes, fills the views and keeps
 * the user's id. A tap uses that id to open the user's profile, and a long press offers forward
 * and multi-choose. Both handlers check inChooseModle first: in choose mode a tap only toggles
 * selection and a long press does nothing.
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

public class UserCardReceiveHolder extends BaseReceiveHolder {

    public static final int resId_receive = R.layout.item_user_card_message_receive;

    @BindView(R.id.ivAvatar)
    public ImageView ivAvatar;
    @BindView(R.id.tvNickname)
    public TextView tvNickname;
    @BindView(R.id.cardView)
    public LinearLayout cardView;

    /**
     * Id of the shared user from the last init. It is written only when shareUser is present, so
     * otherwise it keeps its earlier value. While it is null, a tap opens nothing.
     */
    public String id;

    public UserCardReceiveHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Inflates resId_receive into the given parent through BaseReceiveHolder.attachToContainer and
     * wraps the resulting view.
     */
    public static UserCardReceiveHolder newInstance(ViewGroup viewGroup) {
        return new UserCardReceiveHolder(BaseReceiveHolder.attachToContainer(viewGroup, resId_receive));
    }

    @Override
    public void init(IMessage message) {
        // The parent init runs first because the lines below read this.message rather than the
        // argument.
        super.init(message);

        // If the attributes hold no shareUser object, neither the views nor id are changed.
        UMSJSONObject jsonObject = this.message.getUMSMessage().getAttributes().getJSONObject("shareUser");
        if (jsonObject != null) {
            jsonObject.getString("account");
            String avatar = jsonObject.getString("avatar");
            id = jsonObject.getString("id");
            String nickName = jsonObject.getString("nickName");
            // A null avatar skips the image load and leaves ivAvatar showing what it had.
            if (avatar != null) {
                ImageLoader.displayUserAvatar(itemView.getContext(), avatar, ivAvatar);
            }
            tvNickname.setText(nickName);
        }
    }

    @Override
    public void onViewClick(View view) {
        // In choose mode a tap never opens the profile. It toggles selection only if this item is
        // checkable.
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

        // Entries are matched by index, so the title array and the switch cases must stay in step:
        // 0 is forward and 1 is multi-choose.
        dialog.asAttachList(
                new String[]{CommonUtils.getString(R.string.forward), CommonUtils.getString(R.string.multy_choose)},
                null,
                new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String title) {
                        switch (position) {
                            case 0:
                                // While muted, forwarding is skipped, but multi-choose stays
                                // available.
                                if (muted) return;
                                forwardMessage();
                                break;
                            case 1:
                                startMulteChoose();
                                break;
                        }
                    }
                }).show();
    }

}
