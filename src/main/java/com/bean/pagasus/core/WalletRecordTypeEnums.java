/*
 * Maps wallet record kinds to codes: 1 for red packet, 2 for transfer and 3 for refund.
 */
package com.bean.pagasus.core;

import com.google.protobuf.ProtocolMessageEnum;

import app.proto.ProtoEnumSupport;

/** @message 钱包 类型 1 红包 2 转账 3退款*/
public enum WalletRecordTypeEnums implements ProtoEnumSupport{
	
	RED_PACKET(1),
	TRANSFER(2),
	REFUND(3);

	public int type;

	private WalletRecordTypeEnums(int type) {
		this.type = type;
	}

	public int getNumber() {
		return this.type;
	}

	/**
	 * Returns null for codes outside 1 to 3, so callers must check before using the result.
	 */
	public static WalletRecordTypeEnums valueOf(int type) {
		for (WalletRecordTypeEnums wrtExt : WalletRecordTypeEnums.values()) {
			if (wrtExt.getNumber() == type) {
				return wrtExt;
			}
		}
		return null;
	}

	@Override
	public ProtocolMessageEnum toProto() {
		return null;
	}
}
