/*
 * Shows group members followed by one trailing invite entry. The last adapter position maps to a
 * null item, and tapping it calls the invite listener. Tapping a member opens that member's
 * profile, unless member protection is on and the viewer is not an admin. The protection and admin
 * flags are read at tap time, so changing them needs no refresh.
 */
package com.mirotix.android.wahoo.ui.adapter.group;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bean.core.object.GroupUser;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.adapter.BaseViewHolder;
import com.mirotix.android.wahoo.ui.contacts.UserInfoActivity;

import app.common.StringUtil;
import com.blankj.utilcode.util.ToastUtils;

import java.util.List;

public class GroupMemberAdapter extends RecyclerView.Adapter<BaseViewHolder<GroupUser>> {

    public List<GroupUser> members;
    public View.OnClickListener onInviteClickListener;

    /**
     * When true while isAdmin is false, taps on other members show a toast instead of their
     * profile.
     */
    public boolean enableProtect = false;
    public boolean isAdmin = false;

    public GroupMemberAdapter(List<GroupUser> members) {
        this.members = members;
    }


    @Override
    public int getItemCount() {
        int count = members == null ? 0 : members.size();
        // Adds one position for the invite entry: 3 members give 4 positions, 0 to 3, and a null
        // list gives the invite entry alone.
        return ++count;
    }

    private GroupUser getItem(int position) {
        // Positions below the last map to members; the last one, such as position 3 of 4, returns
        // null for the invite entry.
        if (position < getItemCount() - 1) {
            return members.get(position);
        }
        return null;
    }

    public List<GroupUser> getMembers() {
        return members;
    }

    public void setIsAdmin(boolean admin) {
        isAdmin = admin;
    }

    public void setMembers(List<GroupUser> members) {
        this.members = members;
        notifyDataSetChanged();
    }

    public void setOnInviteClickListener(View.OnClickListener onInviteClickListener) {
        this.onInviteClickListener = onInviteClickListener;
    }

    public void setProtected(boolean bool) {
        enableProtect = bool;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<GroupUser> holder, int position) {
        holder.bind(getItem(position));
        // Each tap looks the item up again by the position captured at bind time.
        holder.itemView.setOnClickListener(v -> {
            if (getItem(position) == null) {
                if (onInviteClickListener != null) {
                    onInviteClickListener.onClick(holder.itemView);
                }
            } else {
                String userId = getItem(position).getUserId();
                if (userId != null) {
                    // The user's own profile opens regardless of protection.
                    if (StringUtil.isLoginUser(userId)) {//如果是自己
                        UserInfoActivity.showUserInfo(userId);
                    } else {
                        // Protection blocks other members' profiles only for non-admins, who get a
                        // toast instead.
                        if (enableProtect && !isAdmin) {
                            ToastUtils.showShort(R.string.can_not_click_group_member_after_protect);
                        } else {
                            UserInfoActivity.showUserInfo(getItem(position).getUserId());
                        }
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public BaseViewHolder<GroupUser> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return MemberItemHolder.newHolder(parent);
    }
}
