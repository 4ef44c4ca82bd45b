/*
 * Maps each constant to its number only through getType; there is no lookup from a number back to
 * a constant.
 */
package com.bean.pagasus.core;

/** @message 二维码类型: the "type" a verified QR code answers with */
public enum QrCodeType {

	USER(1),
	GROUP(2);

	public int type;

	private QrCodeType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
