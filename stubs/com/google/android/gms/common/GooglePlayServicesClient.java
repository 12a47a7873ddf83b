/*
 * Stand-in for a Google Play services client: there are no Play services here. The device's
 * player counts as signed in, so connecting always succeeds and reports back at once.
 */
package com.google.android.gms.common;

import android.os.Bundle;

public abstract class GooglePlayServicesClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onDisconnected();
	}

	/** Called by the real services when connecting fails; this stand-in never fails. */
	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	private final ConnectionCallbacks callbacks;
	private boolean connected;

	protected GooglePlayServicesClient(ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		this.callbacks = callbacks;
	}

	public void connect() {
		connected = true;
		callbacks.onConnected(null);
	}

	public void disconnect() {
		if (!connected) return;
		connected = false;
		callbacks.onDisconnected();
	}

	public void reconnect() {
		disconnect();
		connect();
	}

	public boolean isConnected() {
		return connected;
	}
}
