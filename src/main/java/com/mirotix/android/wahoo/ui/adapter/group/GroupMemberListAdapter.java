/*
 * Binds a list of GroupUser rows into MemberHorizHolder views and pushes the adapter-wide settings
 * into each holder on every bind: protected mode, the shared checked list, the checkbox mode with
 * the viewer's own GroupUser, the check listener and the name filter. Changing the filter,
 * checkable or protected mode rebinds every row through notifyDataSetChanged. The checked list and
 * the listener only reach rows bound after they are set.
 */
package com.mirotix.android.wahoo.ui.adapter.group;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bean.core.object.GroupUser;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.adapter.BaseAdapter;
import com.mirotix.android.wahoo.ui.adapter.BaseViewHolder;

import java.util.List;

public class GroupMemberListAdapter extends BaseAdapter<GroupUser> {
    /**
     * The values 1 and 2 (1 << 1) occupy distinct bits.
     */
    public static int CheckModel_Single = 1;
    public static int CheckModel_Multe = 1 << 1;

    /**
     * Matched as a substring against each row's display name; null or empty shows every row.
     */
    public String filter;
    public boolean checkable = false;
    /**
     * Handed by reference to every holder, which tests membership with contains.
     */
    public List<GroupUser> checkedMembers;

    public boolean isProtected = false; //是否开启保护模式
    public OnGroupMemberCheckedListener onGroupMemberCheckedListener;
    /**
     * The viewing user; holders compare its role with each member's to decide checkability and, in
     * protected mode, profile access.
     */
    public GroupUser me;

    public GroupMemberListAdapter(GroupUser me, boolean checkable) {
        this.me = me;
        this.checkable = checkable;
    }

    public void filter(String filter) {
        this.filter = filter;
        notifyDataSetChanged();
    }

    public OnGroupMemberCheckedListener getOnGroupMemberCheckedListener() {
        return onGroupMemberCheckedListener;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public boolean isProtected() {
        return isProtected;
    }

    @Override
    public BaseViewHolder onCreateHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {

        View root = inflater.inflate(R.layout.item_group_member_horiz, parent, false);
        MemberHorizHolder holder = new MemberHorizHolder(root);
        return holder;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
        notifyDataSetChanged();
    }

    public void setCheckedMembers(List<GroupUser> checkedMembers) {
        this.checkedMembers = checkedMembers;
    }

    public void setOnGroupMemberCheckedListener(OnGroupMemberCheckedListener onGroupMemberCheckedListener) {
        this.onGroupMemberCheckedListener = onGroupMemberCheckedListener;
    }

    public void setProtected(boolean aProtected) {
        isProtected = aProtected;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // The holder setters run after the base bind. initCheckedMembers must precede
        // setCheckModel, whose initCheckState reads the list. filter goes last because it reads
        // the displayName field that the holder's init sets.
        super.onBindViewHolder(holder, position);
        MemberHorizHolder memberHorizHolder = (MemberHorizHolder) holder;
        memberHorizHolder.setProtected(isProtected);
        memberHorizHolder.initCheckedMembers(checkedMembers);
        memberHorizHolder.setCheckModel(checkable, me);
        memberHorizHolder.setOnGroupUserCheckChangeListener(onGroupMemberCheckedListener);
        memberHorizHolder.filter(filter);
    }

    public interface OnGroupMemberCheckedListener {
        /**
         * Return false to reject the change; the holder then flips the box back.
         */
        boolean performChecked(GroupUser groupUser, boolean check);
    }
}
