/*
 * Callback given both the old and the new connection state.
 */
package com.im.android.sdk.session;

import com.bean.core.connection.ConnectionState;

public interface ConnectionStateListener {
	void onStateChange(ConnectionState oldState, ConnectionState newState);
}
