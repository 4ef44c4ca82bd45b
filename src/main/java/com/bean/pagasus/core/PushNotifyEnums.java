/*
 * Maps the push-notification switch to 1 (on) or 2 (off) for ProtoEnumSupport.
 */
package com.bean.pagasus.core;

import com.google.protobuf.ProtocolMessageEnum;

import app.proto.ProtoEnumSupport;

/** @message 通知  1是 2否*/
public enum PushNotifyEnums implements ProtoEnumSupport{
	
	NOTIFY(1), NOT_NOTIFY(2);

	public int state;

	private PushNotifyEnums(int state) {
		this.state = state;
	}

	public int getNumber() {
		return this.state;
	}
	/**
	 * A code outside 1 to 2 yields null rather than a default.
	 */
	public static PushNotifyEnums valueOf(int state) {
		for (PushNotifyEnums enums : PushNotifyEnums.values()) {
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
