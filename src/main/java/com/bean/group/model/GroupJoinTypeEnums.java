/*
 * Maps the five group join modes to the codes 1 to 5, with getNumber and getType both returning
 * the same field.
 */
package com.bean.group.model;

import com.google.protobuf.ProtocolMessageEnum;

import app.proto.ProtoEnumSupport;

public enum GroupJoinTypeEnums implements ProtoEnumSupport{
	ALL(1),				//自由加入
	BY_GROUP_USER(2), 	//群成员审核
	NONE(3),  			//禁止加群申请
	BY_REVIEW(4),  			//审核加群
	BY_ANSWER(5);  			//回答问题审核加群
	public int type;

	private GroupJoinTypeEnums(int type) {
		this.type = type;
	}

	public int getNumber() {
		return this.type;
	}

	public int getType() {
		return type;
	}

	/**
	 * An unmatched code, such as 0 or 6, resolves to ALL (free join), so this never returns null.
	 */
	public static GroupJoinTypeEnums valueOf(int type) {
		for (GroupJoinTypeEnums at : GroupJoinTypeEnums.values()) {
			if (type == at.getType()) {
				return at;
			}
		}
		return ALL;
	}

	public ProtocolMessageEnum toProto() {
		return null;
	}
}
