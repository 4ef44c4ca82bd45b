/*
 * Maps whether others may visit a user's moments to the code 1 (allowed) or 2 (not allowed).
 */
package com.bean.pagasus.core;

import com.google.protobuf.ProtocolMessageEnum;

import app.proto.ProtoEnumSupport;

/** @message 是否允许访问他的朋友圈*/
public enum AllowMomentEnums implements ProtoEnumSupport{
	
	ALLOW_VISIT_MOMENT(1), NOT_ALLOW_VISIT_MOMENT(2);

	public int type;
	private AllowMomentEnums(int type) {
		this.type = type;
	}
	public int getNumber() {
		return this.type;
	}
	
	/**
	 * Returns null for any code other than 1 or 2, so callers must check the result before using
	 * it.
	 */
	public static AllowMomentEnums valueOf(int state){
		for(AllowMomentEnums at : AllowMomentEnums.values()){
			if(at.getNumber()==state) {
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
