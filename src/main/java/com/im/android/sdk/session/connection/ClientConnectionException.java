/*
 * Unchecked exception offered as a single shared instance through getInstance instead of a new one
 * for each use.
 */
package com.im.android.sdk.session.connection;

public class ClientConnectionException extends RuntimeException {

	public static ClientConnectionException ourInstance = new ClientConnectionException();

	public static ClientConnectionException getInstance() {
		return ourInstance;
	}

}
