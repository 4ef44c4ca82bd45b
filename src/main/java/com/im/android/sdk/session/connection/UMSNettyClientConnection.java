/*
 * Netty client connection over TCP, with optional TLS. Each instance owns a one-thread event loop
 * and a bootstrap whose pipeline decodes and encodes protocol packages and reports channel
 * activity, reads and errors back to the base class. connect stores the target address, sets the
 * state to CONNECTING and resolves a promise with the outcome. disconnect and send wrap Netty
 * futures in promises the same way. The base class's destroy ends here in doDestroy, which shuts
 * the event loop down.
 */
package com.im.android.sdk.session.connection;

import com.bean.core.concurrent.UMSPromise;
import com.bean.core.connection.ConnectionState;

import app.codec.PackageCodec;
import app.codec.ProtoPackageDecoder;
import app.codec.ProtoPackageEncoder;
import app.promise.ChannelPromise;
import app.promise.Promise;
import app.call.Transform;
import app.log.UMSLogger;
import app.model.ProtocolPackage;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslHandler;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.URI;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLParameters;

public class UMSNettyClientConnection extends AbstractClientConnection
		implements UMSClientConnection {

	/**
	 * Thirty seconds, in milliseconds.
	 */
	public static final int DEFAULT_CONNECT_TIMEOUT_MILLIS = 30 * 1000;

	public EventLoopGroup group;

	public Bootstrap bootstrap;

	public Channel channel;

	/**
	 * Set by doConnect before connecting so that initChannel, which runs on the event loop thread,
	 * can read the target host for TLS; this is why it is volatile.
	 */
	private volatile SocketAddress remotePeer;

	/**
	 * Defaults: NIO socket channel, a 30 s connect timeout and no TLS.
	 */
	public UMSNettyClientConnection() {
		this(NioSocketChannel.class, DEFAULT_CONNECT_TIMEOUT_MILLIS, null);
	}

	public UMSNettyClientConnection(int connectTimeout) {
		this(NioSocketChannel.class, connectTimeout, null);
	}

	public UMSNettyClientConnection(Class<? extends Channel> channelClass) {
		this(channelClass, DEFAULT_CONNECT_TIMEOUT_MILLIS, null);
	}

	public UMSNettyClientConnection(SslContext context) {
		this(NioSocketChannel.class, DEFAULT_CONNECT_TIMEOUT_MILLIS, context);

	}

	public UMSNettyClientConnection(Class<? extends Channel> channelClass,
			int connectTimeout, final SslContext context) {

		this.bootstrap = new Bootstrap();

		this.bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS,
				connectTimeout);
		// Turns off Nagle's algorithm so small packages are sent at once.
		this.bootstrap.option(ChannelOption.TCP_NODELAY, true);

		// A single thread handles all I/O for this connection.
		this.group = new NioEventLoopGroup(1);
		this.bootstrap.group(this.group).channel(channelClass);

		this.bootstrap.handler(new ChannelInitializer<Channel>() {

			public void initChannel(Channel ch) throws Exception {
				if (context != null) {
					SSLEngine engine;
					SocketAddress peer = remotePeer;
					// When host and port are known, the engine receives them and HTTPS endpoint
					// identification, so the server certificate must match that host name.
					if (peer instanceof InetSocketAddress) {
						InetSocketAddress inet = (InetSocketAddress) peer;
						engine = context.newEngine(ch.alloc(),
								inet.getHostString(), inet.getPort());
						SSLParameters params = engine.getSSLParameters();
						params.setEndpointIdentificationAlgorithm("HTTPS");
						engine.setSSLParameters(params);
					} else {
						// This code sets no host name check on this engine.
						engine = context.newEngine(ch.alloc());
					}
					ch.pipeline().addLast(new SslHandler(engine));
				}
				// Order matters: TLS first, then the package decoder, encoder and codec, then the
				// handler that receives decoded packages.
				ch.pipeline().addLast(new ProtoPackageDecoder(false));
				ch.pipeline().addLast(new ProtoPackageEncoder());
				ch.pipeline().addLast(new PackageCodec());

				ch.pipeline().addLast(new ChannelInboundHandlerAdapter() {

					@Override
					public void channelActive(ChannelHandlerContext ctx)
							throws Exception {
						// The connect listener also sets CONNECTED; setState drops the repeat, so
						// the listener sees only one change.
						setState(ConnectionState.CONNECTED);
					}

					public void channelInactive(ChannelHandlerContext ctx) throws Exception {
						// Also fires when the peer closes the channel or exceptionCaught closes
						// it.
						setState(ConnectionState.DISCONNECT);
						
					}

					@Override
					public void channelRead(ChannelHandlerContext ctx, Object pkg)
							throws Exception {
						// Only decoded ProtocolPackage objects reach the base class; anything else
						// is logged and dropped.
						if (pkg instanceof ProtocolPackage) {
							ProtocolPackage protoPkg = (ProtocolPackage) pkg;
							onPackageReceive(protoPkg);
						} else {
							UMSLogger.warnWithTag("UMSNettyClientConnection", "unknown package:" + pkg.getClass().getName());
						}
					}

					@Override
					public void exceptionCaught(ChannelHandlerContext ctx,
							Throwable cause) throws Exception {
						UMSLogger.error("UMSNettyClientConnection",cause);
						try {
							// Closing the channel triggers channelInactive and so the DISCONNECT
							// state; a failure to close is ignored.
							ctx.close().sync();
						} catch (Exception e) {

						}
					}

					@Override
					public boolean isSharable() {
						// Each channel gets a new handler instance, so it must not be shared.
						return false;
					}

				});
			}
		});
	}

	private ChannelFuture doConnect(SocketAddress address) {
		// DESTROYED is final; doDestroy has already shut down the event loop.
		if (this.state == ConnectionState.DESTROYED) {
			throw new IllegalStateException(
					"can not reconnect a closed connection.");
		}
		setState(ConnectionState.CONNECTING);
		// Stored before connect so the channel initializer sees this address.
		this.remotePeer = address;
		ChannelFuture future = this.bootstrap.connect(address).addListener(
				new ChannelFutureListener() {

					public void operationComplete(ChannelFuture future)
							throws Exception {
						if (future.isSuccess()) {
							// The channel is kept only on success; disconnect and send use it.
							channel = future.channel();
							setState(ConnectionState.CONNECTED);
						} else {
							setState(ConnectionState.DISCONNECT);
						}
					}

				});
		return future;
	}

	public UMSPromise<Boolean> connect(SocketAddress address) {
		final ChannelPromise promise = new ChannelPromise();
		ChannelFuture future = doConnect(address);
		future.addListener(promise);
		// The returned promise carries the connect outcome as true or false.
		return promise.map(new Transform<ChannelFuture, Boolean>() {

			@Override
			public Boolean apply(ChannelFuture input) throws Exception {
				return input.isSuccess();
			}
		});
	}

	@Override
	public UMSPromise<Boolean> connect(URI serverAddress) {
		// The URI must give an explicit port: otherwise getPort returns -1, which
		// InetSocketAddress rejects with IllegalArgumentException.
		return connect(serverAddress.getHost(), serverAddress.getPort());
	}

	public UMSPromise<Boolean> connect(String host, int port) {
		return connect(new InetSocketAddress(host, port));
	}

	@Override
	public UMSPromise<Boolean> disconnect() {
		// With no channel yet, or one already closed, there is nothing to do and the result is
		// true at once.
		if (this.channel == null || (!this.channel.isOpen())) {
			return Promise.resolved(true);
		}

		final Promise<Boolean> p = new Promise<Boolean>();

		channel.disconnect().addListener(new ChannelFutureListener() {

			@Override
			public void operationComplete(ChannelFuture future)
					throws Exception {
				// The state becomes DISCONNECT whether or not the disconnect succeeded; a failure
				// rejects the promise with its cause.
				setState(ConnectionState.DISCONNECT);
				if (future.isSuccess()) {
					p.resolve(true);
				} else {
					p.reject(future.cause());
				}
			}
		});
		return p;
	}

	public void doDestroy() {
		// Runs after the base class has set the state to DESTROYED, then shuts the event loop
		// down.
		this.bootstrap = null;
		if (this.group != null)
			this.group.shutdownGracefully();
	}

	public String remoteAddress() {
		// Returns "unconnected" until a connect has succeeded.
		return this.channel != null ? this.channel.remoteAddress().toString()
				: "unconnected";
	}

	public UMSPromise<Boolean> send(final ProtocolPackage pkg) {
		if(UMSLogger.isDebugEnabled()){
			UMSLogger.debugWithTag("ClientConnection", "send package:"+pkg.type);
		}

		// Not being connected only logs a warning; the write is still attempted on the channel.
		if(!isConnected()){
			UMSLogger.warnWithTag("ClientConnection", "send message on connection closed.");
		}
		

		ChannelPromise future = new ChannelPromise();
		this.channel.writeAndFlush(pkg).addListener(future);

		// Maps the write result to true or false.
		return future.map(new Transform<ChannelFuture, Boolean>() {

			@Override
			public Boolean apply(ChannelFuture input) throws Exception {
				return input.isSuccess();
			}
		});
	}

}
