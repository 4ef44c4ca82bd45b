/*
 * Base for client connections. It holds the connection state and tells a listener about each real
 * change, checks with a timer that the peer is still alive, and passes incoming packages to a
 * handler. Subclasses supply connect, disconnect and send. They report transport events through
 * setState and onPackageReceive, and free their own resources in doDestroy, which destroy calls
 * last. Every package received refreshes the time that the heartbeat timer checks.
 */
package com.im.android.sdk.session.connection;

import com.bean.core.concurrent.UMSPromise;
import com.bean.core.concurrent.UMSStandardThreadExecutor;
import com.bean.core.connection.ConnectionState;
import com.im.android.sdk.Logger;
import com.im.android.sdk.session.ConnectionStateListener;
import com.im.android.sdk.session.UMSPackageHandler;

import app.promise.DoneCallback;
import app.promise.Promise;
import app.model.ProtocolPackage;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;

public abstract class AbstractClientConnection implements
		UMSClientConnection {

	/**
	 * Starts as DISCONNECT; once it is DESTROYED, setState ignores every later change.
	 */
	public ConnectionState state = ConnectionState.DISCONNECT;

	public UMSPackageHandler packageHandler;

	public ConnectionStateListener connectionListener;

	public Timer heartbeatTimer;

	public long heartBeatInterval;

	/**
	 * Volatile because it is written on the thread that delivers packages and read on the timer
	 * thread.
	 */
	public volatile long latestHeartbeatTime;

	/**
	 * Static, so all connections share this executor for running package handlers.
	 */
	public static ExecutorService executorService = new UMSStandardThreadExecutor();

	private void processHeartbeat() {
		latestHeartbeatTime = System.currentTimeMillis();
	}

	/**
	 * Cancels the timer before the state becomes DESTROYED, then lets the subclass free its
	 * resources; after this the state no longer changes.
	 */
	public void destroy() {
		if (isConnected()) {
			((Promise<Boolean>) disconnect()).getNow();
		}
		if (heartbeatTimer != null)
			heartbeatTimer.cancel();
		setState(ConnectionState.DESTROYED);
		doDestroy();
	}

	public void doDestroy() {
	}

	public void fireStateChange(ConnectionState old, ConnectionState now) {
		if (connectionListener != null)
			connectionListener.onStateChange(old, now);
	}

	public long getHeartbeatInterval() {
		return heartBeatInterval;
	}

	public ConnectionState getState() {
		return state;
	}

	public boolean isConnected() {
		return this.state == ConnectionState.CONNECTED;
	}

	public boolean isHeartbeatTimeout() {
		// With an interval of 30000 ms, this becomes true once more than 60000 ms pass with no
		// package, so one missed heartbeat is tolerated.
		return System.currentTimeMillis() - latestHeartbeatTime > 2L
				* heartBeatInterval;
	}

	public void onPackageReceive(final ProtocolPackage pkg) {
		// Every package counts as a sign of life, handshake and heartbeat included.
		processHeartbeat();

		// handshake and heartbeat packages only refresh the heartbeat time
		switch (pkg.type) {
		case HANDSHAKE:
			return;
		case HEARTBEAT:
			return;
		}
		if (packageHandler != null) {
			// The handler runs on the shared executor, not on the caller's thread; its exceptions
			// are logged and go no further.
			executorService.submit(new Runnable() {
				@Override
				public void run() {
					try {
						packageHandler.onPackageReceive(pkg);
					} catch (Exception e) {
						Logger.error("onPackageReceive error", e);
					}
				}
			});
		}
	}

	public void setConnectionListener(ConnectionStateListener listener) {
		this.connectionListener = listener;
	}

	public void setPackageHandler(UMSPackageHandler handler) {
		this.packageHandler = handler;
	}

	public void setState(ConnectionState state) {
		ConnectionState old = this.state;
		if (old == ConnectionState.DESTROYED) {
			return;
		}
		// Setting the same state again does not fire the listener.
		if (old != state) {
			this.state = state;
			this.fireStateChange(old, this.state);
		}
	}

	public void startHeartbeatCheck(int interval) {
		this.latestHeartbeatTime = System.currentTimeMillis();
		// interval is in seconds, so 30 becomes 30000 ms.
		this.heartBeatInterval = interval * 1000;
		// Cancelling the old timer keeps only one check running per connection.
		if (this.heartbeatTimer != null)
			this.heartbeatTimer.cancel();
		final Timer timer = new Timer();
		this.heartbeatTimer = timer;

		this.heartbeatTimer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				// On timeout the task disconnects and cancels its own timer, so
				// startHeartbeatCheck must be called again to resume checking.
				if (isHeartbeatTimeout() && isConnected()) {
					UMSPromise<Boolean> p = disconnect();
					p.done(new DoneCallback<Boolean>() {

						@Override
						public void onDone(Boolean result) {

						}
					});
					timer.cancel();
				}
			}
		}, this.heartBeatInterval, this.heartBeatInterval);

	}

}
