/*
 * Maps the group album upload-permission codes 1 and 2 to constants, and getNumber exposes each
 * code through ProtoEnumSupport.
 */
package com.bean.group.model;

import com.google.protobuf.ProtocolMessageEnum;

import app.proto.ProtoEnumSupport;

public enum GroupAlbumUploadTypeEnums implements ProtoEnumSupport{
	ALL(1),				//全部群员仅自己
	BY_ADMIN_CREATOR(2); //创建者和管理员仅自己
	public int type;

	private GroupAlbumUploadTypeEnums(int type) {
		this.type = type;
	}

	@Override
	public int getNumber() {
		return this.type;
	}

	public int getType() {
		return type;
	}

	/**
	 * Scans both constants; an unmatched code, such as 0 or 3, falls back to BY_ADMIN_CREATOR
	 * instead of null.
	 */
	public static GroupAlbumUploadTypeEnums valueOf(int type) {
		for (GroupAlbumUploadTypeEnums at : GroupAlbumUploadTypeEnums.values()) {
			if (type == at.getType()) {
				return at;
			}
		}
		return BY_ADMIN_CREATOR;
	}

	@Override
	public ProtocolMessageEnum toProto() {
		return null;
	}
}
