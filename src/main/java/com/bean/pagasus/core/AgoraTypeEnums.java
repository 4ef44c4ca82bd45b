/*
 * Wraps the call kinds as ProtoEnumSupport constants whose getNumber is the stored type.
 * valueOf(int) scans them and gives null for any other number, e.g. 0.
 */
package com.bean.pagasus.core;

import com.google.protobuf.ProtocolMessageEnum;

import app.proto.ProtoEnumSupport;

/**
 * @message 通话类型 1语音 2视频
 */
public enum AgoraTypeEnums implements ProtoEnumSupport {

	VOICE(1),
	VIDEO(2);

	public int type;

	private AgoraTypeEnums(int type) {
		this.type = type;
	}

	public int getNumber() {
		return this.type;
	}

	public static AgoraTypeEnums valueOf(int type) {
		for (AgoraTypeEnums at : AgoraTypeEnums.values()) {
			if (at.getNumber() == type) {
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
