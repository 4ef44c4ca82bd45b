/*
 * Shows one group member as an avatar and a name, or an empty slot when the bound item is null.
 * newHolder inflates the item_group_member layout and wraps it. init picks the name with the same
 * friend and nickname rules as the row holders.
 */
package com.mirotix.android.wahoo.ui.adapter.group;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bean.core.json.UMSJSONObject;
import com.bean.core.object.GroupUser;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.adapter.BaseViewHolder;
import com.mirotix.android.wahoo.utils.ImageLoader;

import app.common.CommonUtils;

import app.common.StringUtil;

public class MemberItemHolder extends BaseViewHolder<GroupUser> {

    public static final int resId = R.layout.item_group_member;
    @BindView(R.id.avatar)
    public ImageView avatar;
    @BindView(R.id.memberName)
    public TextView memberName;

    public MemberItemHolder(@NonNull View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    public static MemberItemHolder newHolder(ViewGroup parent) {
        View v = StringUtil.inflate(parent, resId, parent, false);
        return new MemberItemHolder(v);
    }

    @Override
    public void init() {
        if (item != null) {
            // A null user yields an empty avatar URL here, and the attributes and name lookups
            // below fall back to no relation and an empty name.
            ImageLoader.displayUserAvatar(itemView.getContext(), item.user != null ? item.user.avatar : "", avatar);
            boolean isFriend = false;
            UMSJSONObject relation = item.user != null ? item.user.getAttributes() : null;
            if (relation != null) {
                isFriend = relation.getValueAsBoolean("isFriend", false);
            }

            String displayName;
            // Friend status wins over a group nickname. A non-friend with no nickname falls back
            // to the account name, or to an empty string without a user.
            if (isFriend) {
                displayName = item.user.getName();
            } else {
                displayName = CommonUtils.isEmptyString(item.groupNickname) ? (item.user != null ? item.user.getName() : "") : item.groupNickname;
            }

            memberName.setText(displayName);
        } else {
            // A null item shows the ic_invite_gray image with no name, so the same holder can
            // render a slot that has no member.
            memberName.setText("");
            avatar.setImageResource(R.mipmap.ic_invite_gray);
        }
    }

}
