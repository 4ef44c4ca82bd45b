/*
 * Carries an edited group's id, which stays null until setGroupId is called because no constructor
 * takes it.
 */
package com.mirotix.android.wahoo.event;

public class GroupInfoEditEvent {
    public String groupId;

    public String getGroupId() {
        return groupId;
    }

    public GroupInfoEditEvent setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }
}
