/*
 * Declares an empty class that UserAvatarUpdateEvent extends as its superclass.
 */
package com.mirotix.android.wahoo.event;

public class UserInfoUpdateEvent {
}
