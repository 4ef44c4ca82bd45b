/*
 * Maps red packet kinds to codes: 1 for a personal packet, 2 for a normal group packet and 3 for a
 * random-amount group packet.
 */
package com.bean.pagasus.core;

import com.google.protobuf.ProtocolMessageEnum;

import app.proto.ProtoEnumSupport;

/** @message 红包类型 1:个人红包，2:群普通红包，3:群手气红包*/
public enum RedPacketTypeEnums implements ProtoEnumSupport {
	
	SINGLE(1), 
	GROUP_NORMAL(2), 
	GROUP_RANDOM(3);

	public int type;

	private RedPacketTypeEnums(int type) {
		this.type = type;
	}

	public int getNumber() {
		return this.type;
	}

	/**
	 * Returns null for codes outside 1 to 3.
	 */
	public static RedPacketTypeEnums valueOf(int type) {
		for (RedPacketTypeEnums at : RedPacketTypeEnums.values()) {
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
