/*
 * Maps transfer states to codes: 1 for unclaimed, 2 for received and 3 for returned.
 */
package com.bean.pagasus.core;

import com.google.protobuf.ProtocolMessageEnum;

import app.proto.ProtoEnumSupport;

/** @message 转账 状态  1 待领取 2 已领取 3 已退还*/
public enum TransferStatusEnums implements ProtoEnumSupport{
	
	UNCLAIMED(1),
	RECEIVED(2),
	RETURNED(3);

	public int state;

	private TransferStatusEnums(int state) {
		this.state = state;
	}

	public int getNumber() {
		return this.state;
	}

	/**
	 * Returns null for codes outside 1 to 3, so callers must check the result.
	 */
	public static TransferStatusEnums valueOf(int state) {
		for (TransferStatusEnums tsExt : TransferStatusEnums.values()) {
			if (tsExt.getNumber() == state) {
				return tsExt;
			}
		}
		return null;
	}

	@Override
	public ProtocolMessageEnum toProto() {
		return null;
	}

}
