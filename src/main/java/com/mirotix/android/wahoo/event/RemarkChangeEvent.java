/*
 * Pairs a friend id with a remark string; with no constructor, both start null and are filled
 * through setters that return the same instance.
 */
package com.mirotix.android.wahoo.event;

public class RemarkChangeEvent {

  public String friendId;

  public String remark;

  public String getFriendId() {
    return friendId;
  }

  public String getRemark() {
    return remark;
  }

  public RemarkChangeEvent setFriendId(String friendId) {
    this.friendId = friendId;
    return this;
  }

  public RemarkChangeEvent setRemark(String remark) {
    this.remark = remark;
    return this;
  }
}
