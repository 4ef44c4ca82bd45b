/*
 * Maps the push sound switch to 1 (on) or 2 (off) for ProtoEnumSupport.
 */
package com.bean.pagasus.core;

import com.google.protobuf.ProtocolMessageEnum;

import app.proto.ProtoEnumSupport;

/** @message 声音  1是 2否*/
public enum PushSoundEnums implements ProtoEnumSupport {
	
	SOUND(1), NOT_SOUND(2);

	public int state;

	private PushSoundEnums(int state) {
		this.state = state;
	}

	public int getNumber() {
		return this.state;
	}
	/**
	 * A code outside 1 to 2 yields null rather than a default.
	 */
	public static PushSoundEnums valueOf(int state) {
		for (PushSoundEnums enums : PushSoundEnums.values()) {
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
