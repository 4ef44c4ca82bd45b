/*
 * Contract for turning a server URI into a client connection.
 */
package com.im.android.sdk.session.connection;

import java.net.URI;

public interface ConnectionFactory {

	UMSClientConnection getConnection(URI uri);

}
