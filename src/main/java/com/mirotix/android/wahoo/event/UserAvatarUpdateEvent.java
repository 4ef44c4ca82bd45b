/*
 * Extends the empty UserInfoUpdateEvent, so it can also be handled as that type, and adds the new
 * avatar string.
 */
package com.mirotix.android.wahoo.event;

public class UserAvatarUpdateEvent extends UserInfoUpdateEvent {

  public String newAvatar;

  public UserAvatarUpdateEvent(String newAvatar) {
    this.newAvatar = newAvatar;
  }

  public String getNewAvatar() {
    return newAvatar;
  }

  public UserAvatarUpdateEvent setNewAvatar(String newAvatar) {
    this.newAvatar = newAvatar;
    return this;
  }
}
