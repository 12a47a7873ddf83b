/*
 * Stand-in for Play services' cloud save: the states are kept by key in this process's memory, in
 * place of the player's account.
 */
package com.google.android.gms.appstate;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesClient;

public class AppStateClient extends GooglePlayServicesClient {
	public static final int STATUS_OK = 0;
	public static final int STATUS_STATE_KEY_NOT_FOUND = 2002;

	/** The saved states by key: the account's storage. */
	public static final Map<Integer, byte[]> STATES = new HashMap<Integer, byte[]>();

	public AppStateClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		super(callbacks, failedListener);
	}

	public void loadState(OnStateLoadedListener listener, int stateKey) {
		byte[] data = STATES.get(stateKey);
		listener.onStateLoaded(data == null ? STATUS_STATE_KEY_NOT_FOUND : STATUS_OK, stateKey,
			data == null ? null : data.clone());
	}

	public void updateState(int stateKey, byte[] data) {
		STATES.put(stateKey, data.clone());
	}
}
