/*
 * Maps whether a user's posts show in friends' moments to the code 1 (show) or 2 (hide).
 */
package com.bean.pagasus.core;

import com.google.protobuf.ProtocolMessageEnum;

import app.proto.ProtoEnumSupport;

/** @message 是否展示给好友朋友圈：1是 2否*/
public enum FriendMomentEnums implements ProtoEnumSupport {
	
	SHOW_MOMENT(1), 
	NOT_SHOW_MOMENT(2);

	public int type;
	private FriendMomentEnums(int type) {
		this.type = type;
	}
	public int getNumber() {
		return this.type;
	}
	
	/**
	 * Returns null for any code other than 1 or 2, so callers must check before using the result.
	 */
	public static FriendMomentEnums valueOf(int type){
		for(FriendMomentEnums at : FriendMomentEnums.values()){
			if(at.getNumber()==type) {
				return at;
			}
		}
		return null;
	}
	@Override
	public ProtocolMessageEnum toProto() {
		return null;
	}
}
