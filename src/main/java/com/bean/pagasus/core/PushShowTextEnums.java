/*
 * Maps whether a push shows the message details to 1 (show) or 2 (hide).
 */
package com.bean.pagasus.core;

import com.google.protobuf.ProtocolMessageEnum;

import app.proto.ProtoEnumSupport;

/** @message 显示消息详情：1是 2否*/
public enum PushShowTextEnums implements ProtoEnumSupport{
	
	SHOW(1), NOT_SHOW(2);

	public int state;

	private PushShowTextEnums(int state) {
		this.state = state;
	}

	public int getNumber() {
		return this.state;
	}
	/**
	 * A code outside 1 to 2 yields null rather than a default, so callers must check the result.
	 */
	public static PushShowTextEnums valueOf(int state) {
		for (PushShowTextEnums enums : PushShowTextEnums.values()) {
			if (enums.getNumber() == state) {
				return enums;
			}
		}
		return null;
	}

	@Override
	public ProtocolMessageEnum toProto() {
		return null;
	}
}
