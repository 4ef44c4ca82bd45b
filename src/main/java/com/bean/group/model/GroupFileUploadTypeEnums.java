/*
 * Maps the group file upload-permission codes 1 and 2 to constants, and getNumber exposes each
 * code through ProtoEnumSupport.
 */
package com.bean.group.model;

import com.google.protobuf.ProtocolMessageEnum;

import app.proto.ProtoEnumSupport;

public enum GroupFileUploadTypeEnums implements ProtoEnumSupport{
	ALL(1),				//全部群员仅自己
	BY_ADMIN_CREATOR(2); //创建者和管理员仅自己
	public int type;

	private GroupFileUploadTypeEnums(int type) {
		this.type = type;
	}

	public int getNumber() {
		return this.type;
	}

	public int getType() {
		return type;
	}

	/**
	 * Any code other than 1 or 2 resolves to BY_ADMIN_CREATOR, so this never returns null.
	 */
	public static GroupFileUploadTypeEnums valueOf(int type) {
		for (GroupFileUploadTypeEnums at : GroupFileUploadTypeEnums.values()) {
			if (type == at.getType()) {
				return at;
			}
		}
		return BY_ADMIN_CREATOR;
	}

	public ProtocolMessageEnum toProto() {
		return null;
	}
}
