/*
 * Maps the enabled and disabled states to the codes 1 and 2, which getNumber exposes for
 * ProtoEnumSupport.
 */
package com.bean.pagasus.core;

import com.google.protobuf.ProtocolMessageEnum;

import app.proto.ProtoEnumSupport;

/** @message 1 启用 2停用*/
public enum StatusEnums implements ProtoEnumSupport {
	
	ENABLE(1), UNABLE(2);

	public int status;
	/**
	 * @param status 状态 1 启用, 2 停用
	 */
	private StatusEnums(int status) {
		this.status = status;
	}

	public int getNumber() {
		return this.status;
	}

	/**
	 * Returns null for any code other than 1 or 2, so callers must check before using it.
	 */
	public static StatusEnums valueOf(int status) {
		for (StatusEnums tsExt : StatusEnums.values()) {
			if (tsExt.getNumber() == status) {
				return tsExt;
			}
		}
		return null;
	}

	@Override
	public ProtocolMessageEnum toProto() {
		return null;
	}


}
