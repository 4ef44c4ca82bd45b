package com.im.android.sdk.session;

import app.model.Notice;

/**
 * um notice receive handler
 */
public interface UMSNoticeReceiverHandler {

	/**
	 * Called once for each notice received.
	 */
	void onNoticeReceive(Notice notice);
}
