/*
 * Maps the push vibration switch to 1 (on) or 2 (off) for ProtoEnumSupport.
 */
package com.bean.pagasus.core;

import com.google.protobuf.ProtocolMessageEnum;

import app.proto.ProtoEnumSupport;

/** @message 震动  1是  2 否*/
public enum PushShockEnums implements ProtoEnumSupport {
	
	SHOCK(1), NOT_SHOCK(2);

	public int state;

	private PushShockEnums(int state) {
		this.state = state;
	}

	public int getNumber() {
		return this.state;
	}
	/**
	 * A code outside 1 to 2 yields null rather than a default.
	 */
	public static PushShockEnums valueOf(int state) {
		for (PushShockEnums enums : PushShockEnums.values()) {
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
