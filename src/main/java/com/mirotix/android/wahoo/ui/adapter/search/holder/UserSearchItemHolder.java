/*
 * Binds a UserProfile search result to the contact-search row layout, filling only the avatar and
 * name views. A click opens the user's info screen by id.
 */
package com.mirotix.android.wahoo.ui.adapter.search.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.adapter.BaseViewHolder;
import com.mirotix.android.wahoo.ui.contacts.UserInfoActivity;
import com.mirotix.android.wahoo.utils.ImageLoader;

import app.common.CommonUtils;

import app.friend.model.UserProfile;

public class UserSearchItemHolder extends BaseViewHolder<UserProfile> {
    @BindView(R.id.avatar)
    public ImageView avatar;
    @BindView(R.id.userName)
    public TextView userName;
    public static final int resId = R.layout.item_contact_search;

    public UserSearchItemHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void init() {
        ImageLoader.displayUserAvatar(this.itemView.getContext(), item.avatar, this.avatar);
        // Shows the remark when it is a non-empty string, otherwise the nickName. A profile with
        // no remark therefore shows its nickName.
        this.userName.setText(CommonUtils.isEmptyString(item.remark) ? item.nickName : item.remark);
    }

    @Override
    public void onClick() {
        UserInfoActivity.showUserInfo(item.id);
    }
}
