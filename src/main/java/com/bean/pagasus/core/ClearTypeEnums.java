/*
 * Maps the three history-clearing modes to the codes 1 to 3, which getNumber exposes for
 * ProtoEnumSupport.
 */
package com.bean.pagasus.core;

import com.google.protobuf.ProtocolMessageEnum;

import app.proto.ProtoEnumSupport;

public enum ClearTypeEnums implements ProtoEnumSupport{
	ALWAYS_KEEP(1),
	TIMER_CLEAR(2),
	CUSTOM_CLEAR(3);
	
	public int type;

	private ClearTypeEnums(int type) {
		this.type = type;
	}

	public int getNumber() {
		return this.type;
	}

	/**
	 * Returns null for codes outside 1 to 3, so callers must handle that case.
	 */
	public static ClearTypeEnums valueOf(int type) {
		for (ClearTypeEnums at : ClearTypeEnums.values()) {
			if (type == at.getNumber()) {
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
