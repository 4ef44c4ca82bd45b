/*
 * Chooses a connection from the URI scheme: a static map links the plain gateway scheme to a plain
 * Netty connection and the secure scheme to one that wraps traffic in TLS.
 */
package com.im.android.sdk.session.connection;

import com.bean.core.Protocol;

import io.netty.handler.ssl.SslContext;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class ClientConnectionFactory implements ConnectionFactory {
	public interface ConnectionCreator {
		UMSClientConnection createConnection();
	}

	/**
	 * Keyed by URI scheme; each lookup creates a new connection.
	 */
	public static Map<String, ConnectionCreator> creators = new HashMap<String, ConnectionCreator>();

	static {
		ConnectionCreator creator = new ConnectionCreator() {

			public UMSClientConnection createConnection() {
				return new UMSNettyClientConnection();
			}
		};

		ConnectionCreator sslcreator = new ConnectionCreator() {

			@Override
			public UMSClientConnection createConnection() {
				try {
					// A failure while building the TLS context surfaces as an unchecked
					// RuntimeException.
					SslContext context = SslContext.newClientContext();
					return new UMSNettyClientConnection(context);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
		creators.put(Protocol.GW.getSchema(), creator);
		creators.put(Protocol.GW.getSecureSchema(), sslcreator);
	}

	public static ConnectionFactory instance;

	/**
	 * Creates the factory on the first call and returns that same one afterwards.
	 */
	public static ConnectionFactory getInstance() {
		if (instance == null) {
			instance = new ClientConnectionFactory();
		}
		return instance;
	}

	public UMSClientConnection getConnection(URI uri) {

		ConnectionCreator creator = creators.get(uri.getScheme());
		// An unknown or absent scheme is rejected with UnsupportedOperationException.
		if (creator == null) {
			throw new UnsupportedOperationException("unsupported schema uri:"
					+ uri);
		} else {
			return creator.createConnection();
		}

	}

}
