/*
 * Renders one group member row for a chooser: a role tag, avatar, display name and an
 * always-visible checkbox. init fills the row and ends in initCheckState. That method pins the
 * current user's own row as checked and disabled, and wires every other row's box and row click to
 * the outside listener, whose false result reverts the box. It has no filter, EventBus
 * subscription or protected mode.
 */
package com.mirotix.android.wahoo.ui.adapter.group;

import android.view.View;
import android.widget.CheckBox;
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

import java.util.List;

public class MemberHorizHolder2 extends BaseViewHolder<GroupUser> {

    public static final int resId = R.layout.item_group_member_horiz;

    @BindView(R.id.avatar)
    public ImageView avatar;
    @BindView(R.id.name)
    public TextView name;
    @BindView(R.id.tagCreator)
    public TextView tagCreator;
    @BindView(R.id.checkBox)
    public CheckBox checkBox;

    /**
     * Its performChecked result decides whether a toggle stands.
     */
    public GroupMemberChooseableAdapter.OnGroupMemberCheckedListener onGroupMemberCheckedListener;
    public List<GroupUser> checkedMembers;
    /**
     * Set by a row click so the listener accepts the performClick that follows as user input.
     */
    public boolean isPressed = false;
    public boolean checked;

    public MemberHorizHolder2(@NonNull View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    private void initCheckState() {
        checkBox.setVisibility(View.VISIBLE);
        // the current user is always selected and cannot be unchecked
        if (item != null && StringUtil.isMe(item.userId)) {
            checked = true;
            checkBox.setChecked(true);
            checkBox.setEnabled(false);
            // Both click paths are removed so the user's own row reports nothing.
            itemView.setOnClickListener(null);
            checkBox.setOnCheckedChangeListener(null);
        } else {
            // checkedMembers must be set through initCheckedMembers before init, since contains is
            // called on it directly.
            checked = checkedMembers.contains(item);
            // Re-enabled because a recycled holder may last have shown the user's own disabled
            // row.
            checkBox.setEnabled(true);
            checkBox.setChecked(checked);
            // The pressed guard filters out setChecked calls made while binding, including the one
            // just above on a recycled holder.
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isPressed || buttonView.isPressed()) {
                    isPressed = false;
                    tryPerformChecked(isChecked);
                }
            });
            itemView.setOnClickListener(v -> {
                isPressed = true;
                checkBox.performClick();
            });
        }
    }


    private void tryPerformChecked(boolean isChecked) {
        if (onGroupMemberCheckedListener != null) {
            boolean result = onGroupMemberCheckedListener.performChecked(item, isChecked);
            if (!result) {
                // Reverts the box when the listener rejects the change.
                checkBox.setChecked(!isChecked);
            }
        }
    }

    @Override
    public void init() {
        if (item.role == GroupUser.Role.CREATOR) {
            tagCreator.setVisibility(View.VISIBLE);
            tagCreator.setBackground(getResources().getDrawable(R.drawable.drawable_orange_stroke_with_radius));
            tagCreator.setTextColor(getResources().getColor(R.color.orange));
            tagCreator.setText(getResources().getString(R.string.tv_group_owner));
        } else if (item.role == GroupUser.Role.ADMIN) {
            tagCreator.setVisibility(View.VISIBLE);
            tagCreator.setBackground(getResources().getDrawable(R.drawable.drawable_accent_stroke_with_radius));
            tagCreator.setTextColor(getResources().getColor(R.color.colorAccent));
            tagCreator.setText(getResources().getString(R.string.tv_group_admin));
        } else {
            tagCreator.setVisibility(View.GONE);
        }

        ImageLoader.displayUserAvatar(itemView.getContext(), item.user != null ? item.user.avatar : "", avatar);

        boolean isFriend = false;
        UMSJSONObject relation = item.user != null ? item.user.getAttributes() : null;
        if (relation != null) {
            isFriend = relation.getValueAsBoolean("isFriend", false);
        }

        String displayName;
        // isFriend can only be true when relation, and so item.user, is non-null, which keeps the
        // getName call from meeting a null user.
        if (isFriend) {
            displayName = item.user.getName();
        } else {
            displayName = CommonUtils.isEmptyString(item.groupNickname) ? (item.user != null ? item.user.getName() : "") : item.groupNickname;
        }

        name.setText(displayName);
        initCheckState();
    }

    public void initCheckedMembers(List<GroupUser> checkedMembers) {
        this.checkedMembers = checkedMembers;
    }

    public void setOnGroupUserCheckChangeListener(GroupMemberChooseableAdapter.OnGroupMemberCheckedListener onGroupMemberCheckedListener) {
        this.onGroupMemberCheckedListener = onGroupMemberCheckedListener;
    }

}
