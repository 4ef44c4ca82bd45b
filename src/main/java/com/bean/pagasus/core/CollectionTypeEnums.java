/*
 * Maps collection item kinds (message, moment, group file, group picture) to the codes 1 to 4.
 */
package com.bean.pagasus.core;

import com.google.protobuf.ProtocolMessageEnum;

import app.proto.ProtoEnumSupport;

/** @message 收藏类型*/
public enum CollectionTypeEnums implements ProtoEnumSupport {
	
	MESSAGE(1), 
	MOMENT(2), 
	GROUP_FILE(3), 
	GROUP_PICTURE(4);

	public int type;

	private CollectionTypeEnums(int type) {
		this.type = type;
	}

	public int getNumber() {
		return this.type;
	}
	/**
	 * Matches on getNumber; any code outside 1 to 4 yields null.
	 */
	public static CollectionTypeEnums valueOf(int type) {
		for (CollectionTypeEnums ctExt : CollectionTypeEnums.values()) {
			if (ctExt.getNumber() == type) {
				return ctExt;
			}
		}
		return null;
	}

	@Override
	public ProtocolMessageEnum toProto() {
		return null;
	}
}
