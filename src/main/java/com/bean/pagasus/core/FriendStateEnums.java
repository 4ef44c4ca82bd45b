/*
 * Maps friend relation numbers to constants. valueOf never returns null, so a number such as 3
 * becomes UNKNOWN with state -1.
 */
package com.bean.pagasus.core;

/** @message 好友关系：-1 非好友 0 普通 1 星标 2 黑名单*/
public enum FriendStateEnums {

	UNKNOWN(-1),
	NORMAL(0),
	FOCUS(1),
	IGNORE(2);

	public int state;

	private FriendStateEnums(int state) {
		this.state = state;
	}

	public int getState() {
		return this.state;
	}

	/**
	 * Any number not listed, such as a missing value, means not a friend.
	 */
	public static FriendStateEnums valueOf(int state) {
		for (FriendStateEnums at : FriendStateEnums.values()) {
			if (at.state == state) {
				return at;
			}
		}
		return UNKNOWN;
	}
}
