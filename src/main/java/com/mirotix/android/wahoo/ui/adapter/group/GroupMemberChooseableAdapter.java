/*
 * Lists group members for selection and keeps the chosen ones in checkedMembers. Each bind gives
 * the holder the current checked list before the base bind step and the listener after it.
 * addOrRemoveCheckedMember changes the list but does not refresh any rows.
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

import java.util.ArrayList;
import java.util.List;

public class GroupMemberChooseableAdapter extends BaseAdapter<GroupUser> {

    public static int CheckModel_Multe = 2;
    public static int CheckModel_Single = 1;

    /**
     * The constructor replaces this list with the caller's, so the caller and the adapter share
     * one list object and see each other's changes.
     */
    public List<GroupUser> checkedMembers = new ArrayList<>();



    public OnGroupMemberCheckedListener onGroupMemberCheckedListener;

    public GroupMemberChooseableAdapter(List<GroupUser> members, GroupUser loginUser, List<GroupUser> checkedMembers) {
        this.checkedMembers = checkedMembers;
        setDatas(members);
    }

    public void addOrRemoveCheckedMember(GroupUser user, boolean isAdd) {
        // A null list, set through the constructor or setCheckedMembers, is replaced by an empty
        // one on the first change.
        if (checkedMembers == null) {
            checkedMembers = new ArrayList<>();
        }
        if (isAdd) {
            // contains uses equals, so a member already present is not added twice.
            if (!checkedMembers.contains(user)) {
                checkedMembers.add(user);
            }

        } else {
            // Removing a member that is absent changes nothing.
            checkedMembers.remove(user);
        }


    }

    public List<GroupUser> getCheckedMembers() {
        return checkedMembers;
    }

    public OnGroupMemberCheckedListener getOnGroupMemberCheckedListener() {
        return onGroupMemberCheckedListener;
    }

    @Override
    public BaseViewHolder onCreateHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_group_member_horiz, parent, false);
        MemberHorizHolder2 holder = new MemberHorizHolder2(view);
        return holder;
    }

    public void setCheckedMembers(List<GroupUser> checkedMembers) {
        this.checkedMembers = checkedMembers;
    }

    public void setOnGroupMemberCheckedListener(OnGroupMemberCheckedListener onGroupMemberCheckedListener) {
        this.onGroupMemberCheckedListener = onGroupMemberCheckedListener;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        MemberHorizHolder2 memberHolder = (MemberHorizHolder2) holder;
        // The checked list is given before the base bind, so it is already in place when the row
        // is bound.
        memberHolder.initCheckedMembers(checkedMembers);
        super.onBindViewHolder(holder, position);
        memberHolder.setOnGroupUserCheckChangeListener(onGroupMemberCheckedListener);
    }

    /**
     * 成员变化选中事件监听器
     */
    public interface OnGroupMemberCheckedListener {
        /**
         * Passed to each holder on bind; it receives a member and its new checked state and
         * returns a boolean.
         */
        boolean performChecked(GroupUser member, boolean isChecked);
    }
}
