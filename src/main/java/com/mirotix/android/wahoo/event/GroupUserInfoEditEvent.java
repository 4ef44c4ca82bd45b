/*
 * Holds a group id and a nickname, both null until their setters run; each setter returns this, so
 * both can be set in one chain.
 */
package com.mirotix.android.wahoo.event;

/**
 * 群个人昵称修改完成后发出
 */
public class GroupUserInfoEditEvent {
    public String groupId;
    public String nickname;

    public String getGroupId() {
        return groupId;
    }

    public String getNickname() {
        return nickname;
    }

    public GroupUserInfoEditEvent setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupUserInfoEditEvent setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }
}
