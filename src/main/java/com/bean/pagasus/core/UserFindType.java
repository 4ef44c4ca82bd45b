/*
 * Maps how others may find a user to the codes 1 to 3, with getNumber and getType returning the
 * same field.
 */
package com.bean.pagasus.core;

import com.google.protobuf.ProtocolMessageEnum;

import app.proto.ProtoEnumSupport;

/** @message 找到我通过*/
public enum UserFindType implements ProtoEnumSupport{
	
	FIND_BY_NONE(1), 
	FIND_BY_NAME(2), 
	FIND_BY_ALL(3);

	public int type;

	private UserFindType(int type) {
		this.type = type;
	}

	public int getNumber() {
		return this.type;
	}

	public int getType() {
		return type;
	}

	/**
	 * An unmatched code resolves to FIND_BY_NONE, so an invalid setting leaves the user unfindable
	 * instead of causing null.
	 */
	public static UserFindType valueOf(int type) {
		for (UserFindType uftExt : UserFindType.values()) {
			if (uftExt.getType() == type) {
				return uftExt;
			}
		}
		return FIND_BY_NONE; //默认关闭
	}

	@Override
	public ProtocolMessageEnum toProto() {
		return null;
	}
}
