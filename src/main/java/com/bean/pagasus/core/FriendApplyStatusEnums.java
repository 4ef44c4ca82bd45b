/*
 * Maps friend request states to the codes 0 to 3, which getNumber and getState both return; the
 * code can be changed through setState.
 */
package com.bean.pagasus.core;

import com.google.protobuf.ProtocolMessageEnum;

import app.proto.ProtoEnumSupport;

/** @message 好友请求状态*/
public enum FriendApplyStatusEnums implements ProtoEnumSupport{
	
	WAITING(0),
	AGREE(1),
	WITHDRAW(2),
	REJECT(3);

	/**
	 * Ranges over 0 (waiting), 1 (agreed), 2 (withdrawn) and 3 (rejected).
	 */
	public int state;
	/**
	 * @param state 状态 0/等待确认对方, 1 同意,2 撤回, 3 拒绝
	 */
	private FriendApplyStatusEnums(int state) {
		this.state = state;
	}

	public int getNumber() {
		return this.state;
	}

	public int getState() {
		return state;
	}

	/**
	 * Changes the shared constant, so every holder of it sees the new state and valueOf matches on
	 * it.
	 */
	public FriendApplyStatusEnums setState(int state) {
		this.state = state;
		return this;
	}

	/**
	 * An unknown code falls back to WAITING; for example, 7 yields WAITING, whose state is 0.
	 */
	public static FriendApplyStatusEnums valueOf(int state) {
		for (FriendApplyStatusEnums fasExt : FriendApplyStatusEnums.values()) {
			if (fasExt.getState() == state) {
				return fasExt;
			}
		}
		return WAITING;
	}

	@Override
	public ProtocolMessageEnum toProto() {
		return null;
	}
}
