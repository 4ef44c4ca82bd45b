/*
 * Maps login device types to the codes 1 to 4, and lets a constant's code be changed through
 * setType.
 */
package com.bean.pagasus.core;

import com.google.protobuf.ProtocolMessageEnum;

import app.proto.ProtoEnumSupport;

/** @message 登录设备类型*/
public enum AppTypeEnums implements ProtoEnumSupport{
	
	ANDROID(1), 
	MAC(2), 
	WEB(3), 
	WINDOWS(4);

	public int type;

	private AppTypeEnums(int type) {
		this.type = type;
	}

	public int getNumber() {
		return this.type;
	}

	public int getType() {
		return type;
	}

	/**
	 * Enum constants are single shared instances, so this changes the code for every user of the
	 * constant, and valueOf then matches the new code.
	 */
	public AppTypeEnums setType(int type) {
		this.type = type;
		return this;
	}

	/**
	 * Returns null for any code that no constant currently holds.
	 */
	public static AppTypeEnums valueOf(int type) {
		for (AppTypeEnums saExt : AppTypeEnums.values()) {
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
