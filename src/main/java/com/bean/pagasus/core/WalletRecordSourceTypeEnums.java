/*
 * Maps the direction of a wallet record to codes: 1 for spending and 2 for income.
 */
package com.bean.pagasus.core;

import com.google.protobuf.ProtocolMessageEnum;

import app.proto.ProtoEnumSupport;

/** @message 1支出 2 收入*/
public enum WalletRecordSourceTypeEnums implements ProtoEnumSupport{
	
	EXPEND(1),
	INCOME(2);

	public int type;

	private WalletRecordSourceTypeEnums(int type) {
		this.type = type;
	}

	public int getNumber() {
		return this.type;
	}

	/**
	 * Returns null for any code other than 1 or 2, so callers must check before using it.
	 */
	public static WalletRecordSourceTypeEnums valueOf(int type) {
		for (WalletRecordSourceTypeEnums wrsExt : WalletRecordSourceTypeEnums.values()) {
			if (wrsExt.getNumber() == type) {
				return wrsExt;
			}
		}
		return null;
	}

	@Override
	public ProtocolMessageEnum toProto() {
		return null;
	}
}
