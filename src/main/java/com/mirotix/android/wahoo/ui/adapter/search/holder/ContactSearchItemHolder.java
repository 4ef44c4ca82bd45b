/*
 * Binds one Friend search result to a row showing an avatar, a display name and an optional check
 * box, and opens that user's info screen on click. Selection lives in a HashSet that the caller
 * can pass in through setChooseSet. init reads the set to tick the box, and both the box listener
 * and toggleChooseState add or remove the bound Friend from it. enableChoose and setChooseSet take
 * effect only at the next init.
 */
package com.mirotix.android.wahoo.ui.adapter.search.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.account.AccountManager;
import com.mirotix.android.wahoo.db.Friend;
import com.mirotix.android.wahoo.ui.adapter.BaseViewHolder;
import com.mirotix.android.wahoo.ui.contacts.UserInfoActivity;
import com.mirotix.android.wahoo.utils.ImageLoader;

import java.util.HashSet;

public class ContactSearchItemHolder extends BaseViewHolder<Friend> {
    @BindView(R.id.avatar)
    public ImageView avatar;
    @BindView(R.id.userName)
    public TextView userName;
    @BindView(R.id.checkBox)
    public CheckBox checkBox;
    public boolean enableChoose;
    /**
     * Items are matched by equals/hashCode. When no set was given, the first selection creates one
     * that belongs to this holder alone, so the caller's reference never sees it.
     */
    public HashSet<Object> choosed;
    public static final int resId = R.layout.item_contact_search;

    public ContactSearchItemHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void enableChoose(boolean enable) {
        this.enableChoose = enable;
    }

    @Override
    public void init() {
        // A Friend whose uid equals the signed-in uid gets the local R.mipmap.ic_file_helper image
        // instead of its avatar URL.
        if (this.item != null && AccountManager.getCurrentUid() != null && AccountManager.getCurrentUid().equals(this.item.getUid())) {
            ImageLoader.displayUserAvatar(this.itemView.getContext(), R.mipmap.ic_file_helper, this.avatar);
        } else {
            String avatarUrl = this.item.getAvatar();
            ImageLoader.displayUserAvatar(this.itemView.getContext(), avatarUrl, this.avatar);
        }
        this.userName.setText(this.item.getDisplayName());

        this.checkBox.setVisibility(enableChoose ? View.VISIBLE : View.GONE);
        // This is set before the new listener is attached, while the previous bind's listener is
        // still in place; that listener's isPressed check keeps this change from touching the set.
        this.checkBox.setChecked(choosed != null && choosed.contains(item));
        this.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {//注意这里：如果不是用户主动触发的，就不进入该处理逻辑
                    if (!isChecked) {
                        if (choosed != null) {
                            choosed.remove(item);
                        }
                    } else {
                        if (choosed == null) {
                            choosed = new HashSet<>();
                        }
                        choosed.add(item);
                    }
                }
            }
        });
    }

    @Override
    public void onClick() {
        UserInfoActivity.showUserInfo(item.getUid());
    }

    public void setChooseSet(HashSet<Object> choosed) {
        this.choosed = choosed;
    }

    public void toggleChooseState() {
        // Set membership, not the box's old state, decides whether the item is added or removed.
        // The set is updated here directly because the listener acts only while the box is
        // pressed.
        this.checkBox.setChecked(!this.checkBox.isChecked());
        if (this.choosed != null && this.choosed.contains(item)) {
            this.choosed.remove(item);
        } else {
            if (this.choosed == null) {
                this.choosed = new HashSet<>();
            }
            this.choosed.add(item);
        }
    }
}
