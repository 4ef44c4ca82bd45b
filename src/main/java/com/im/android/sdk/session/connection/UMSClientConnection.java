/*
 * Contract for a client connection: connect, disconnect and send return promises, state changes go
 * to a listener, and received packages go to a handler.
 */
package com.im.android.sdk.session.connection;

import com.bean.core.concurrent.UMSPromise;
import com.bean.core.connection.ConnectionState;
import com.im.android.sdk.session.ConnectionStateListener;
import com.im.android.sdk.session.UMSPackageHandler;

import app.model.ProtocolPackage;

import java.net.URI;

public interface UMSClientConnection {

	UMSPromise<Boolean> connect(URI serverAddress);

	void destroy();

	UMSPromise<Boolean> disconnect();

	long getHeartbeatInterval();

	ConnectionState getState();

	boolean isConnected();

	boolean isHeartbeatTimeout();

	String remoteAddress();

	UMSPromise<Boolean> send(ProtocolPackage pkg);

	void setConnectionListener(ConnectionStateListener listener);

	void setPackageHandler(UMSPackageHandler handler);

	void setState(ConnectionState state);

	/**
	 * In the base implementation the interval is in seconds.
	 */
	void startHeartbeatCheck(int interval);

}
