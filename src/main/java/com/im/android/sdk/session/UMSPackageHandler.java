package com.im.android.sdk.session;

import app.model.ProtocolPackage;

/**
 * 消息处理接口
 */
public interface UMSPackageHandler {

	/**
	 * 消息处理接口
	 */
	void onPackageReceive(ProtocolPackage pkg);
}
