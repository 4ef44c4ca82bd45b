/*
 * Maps channel kinds to codes, 1 for ONE and 2 for GROUP; the code field stays writable through
 * setType.
 */
package com.bean.pagasus.core;

import com.google.protobuf.ProtocolMessageEnum;

import app.proto.ProtoEnumSupport;

/**
 * @message 频道 在好友相关的，不需要展示
 */
public enum ChannelTypeEnums implements ProtoEnumSupport{

	ONE(1),
	GROUP(2);

	public int type;

	private ChannelTypeEnums(int type) {
		this.type = type;
	}

	public int getNumber() {
		return this.type;
	}

	public int getType() {
		return type;
	}

	/**
	 * Changes the shared constant itself, so every later getNumber and valueOf call sees the new
	 * code.
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Returns null when no constant holds the code.
	 */
	public static ChannelTypeEnums valueOf(int type) {
		for (ChannelTypeEnums saExt : ChannelTypeEnums.values()) {
			if (saExt.getType() == type) {
				return saExt;
			}
		}
		return null;
	}

	@Override
	public ProtocolMessageEnum toProto() {
		return null;
	}
}
