/*
 * Maps tag kinds to codes: 1 for friend, 2 for group and 3 for moment.
 */
package com.bean.pagasus.core;

import com.google.protobuf.ProtocolMessageEnum;

import app.proto.ProtoEnumSupport;

/** @message 标签类型 */
public enum TagTypeEnums implements ProtoEnumSupport{
	
	FRIEND(1),
	GROUP(2),
	MOMENT(3);

	public int type;

	private TagTypeEnums(int type) {
		this.type = type;
	}

	public int getNumber() {
		return this.type;
	}

	/**
	 * Returns null for codes outside 1 to 3.
	 */
	public static TagTypeEnums valueOf(int type) {
		for (TagTypeEnums ttExt : TagTypeEnums.values()) {
			if (ttExt.getNumber() == type) {
				return ttExt;
			}
		}
		return null;
	}

	@Override
	public ProtocolMessageEnum toProto() {
		return null;
	}
}
