/*
 * Carries the current list of checked GroupUser entries, stored by reference, so later changes the
 * sender makes to that list show through.
 */
package com.mirotix.android.wahoo.event;

import com.bean.core.object.GroupUser;

import java.util.List;

public class GroupMemberCheckedChangeEvent {
    public List<GroupUser> checkedList;

    public List<GroupUser> getCheckedList() {
        return checkedList;
    }

    public GroupMemberCheckedChangeEvent setCheckedList(List<GroupUser> checkedList) {
        this.checkedList = checkedList;
        return this;
    }
}
