/*
 * Binds one UMSGroup search result to the contact-search row layout: the group avatar, the group
 * name and an optional check box. Selection is a HashSet that the caller passes in through
 * setChooseSet, and both the check box listener and toggleChooseState update it. A click opens the
 * group chat for the signed-in user.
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

import com.bean.core.message.UMSConvType;
import com.bean.core.object.UMSGroup;
import com.blankj.utilcode.util.Utils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.ui.adapter.BaseViewHolder;
import com.mirotix.android.wahoo.utils.ChatUtils;
import com.mirotix.android.wahoo.utils.ImageLoader;

import app.attachment.ConversationLabel;

import java.util.HashSet;

public class GroupSearchItemHolder extends BaseViewHolder<UMSGroup> {
    @BindView(R.id.avatar)
    public ImageView avatar;
    @BindView(R.id.userName)
    public TextView userName;
    @BindView(R.id.checkBox)
    public CheckBox checkBox;
    public boolean enableChoose;
    /**
     * Groups are matched by equals/hashCode. A set created here, when none was given, belongs to
     * this holder only.
     */
    public HashSet<Object> choosed;
    public static final int resId = R.layout.item_contact_search;

    public GroupSearchItemHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void enableChoose(boolean enable) {
        this.enableChoose = enable;
    }

    @Override
    public void init() {
        ImageLoader.displayImage(this.itemView.getContext(), item.avatar, this.avatar, null, null);
        this.userName.setText(item.name);
        this.checkBox.setVisibility(enableChoose ? View.VISIBLE : View.GONE);
        // The box mirrors set membership on every bind. It is set before the new listener replaces
        // the previous bind's listener.
        this.checkBox.setChecked(choosed != null && choosed.contains(item));
        this.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {//注意这里：如果不是用户主动触发的，就不进入该处理逻辑
                    if (!isChecked) {
                        choosed.remove(item);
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
        // Builds a GROUP conversation label from the signed-in uid and the group's objectId, so
        // the chat opens for that group.
        ChatUtils.redirectToChat(Utils.getApp(), new ConversationLabel(UMSConvType.GROUP,
                GroukSdk.getInstance().currentUid(), item.objectId));
    }

    public void setChooseSet(HashSet<Object> choosed) {
        this.choosed = choosed;
    }

    public void toggleChooseState() {
        // Set membership, not the box's prior state, decides whether to add or remove. The
        // listener ignores this change unless the box is pressed, so the set is updated here
        // directly.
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
