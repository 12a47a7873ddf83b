package com.galsaria.game;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.plus.PlusClient;

/**
 * Signs the player in to the Play Games services: it connects the clients an activity asks for in
 * setup, tells the listener when all of them are connected or when connecting fails, and signs out.
 */
public class GameHelper implements GooglePlayServicesClient.ConnectionCallbacks,
	GooglePlayServicesClient.OnConnectionFailedListener {

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	public static final int CLIENT_GAMES = 0x01;
	public static final int CLIENT_PLUS = 0x02;
	public static final int CLIENT_APPSTATE = 0x04;

	/** The result code of a games screen whose player signed out there. */
	public static final int RESULT_RECONNECT_REQUIRED = 10001;

	private Activity mActivity;
	private GameHelperListener mListener;
	private int mRequestedClients;
	private GamesClient mGamesClient;
	private PlusClient mPlusClient;
	private AppStateClient mAppStateClient;

	private boolean mSignedIn;
	/** Cleared by an explicit sign-out, so that onStart no longer signs in by itself. */
	private boolean mConnectOnStart = true;
	private ConnectionResult mSignInError;
	private String mInvitationId;

	private String mSigningInMessage = "";
	private String mSigningOutMessage = "";
	private ProgressDialog mProgress;

	private boolean mDebugLog;
	private String mDebugTag = "GameHelper";

	public GameHelper(Activity activity) {
		mActivity = activity;
	}

	/** Creates the clients that clientsToUse asks for (CLIENT_GAMES, CLIENT_PLUS, CLIENT_APPSTATE). */
	public void setup(GameHelperListener listener, int clientsToUse) {
		mListener = listener;
		mRequestedClients = clientsToUse;
		if ((clientsToUse & CLIENT_GAMES) != 0) mGamesClient = new GamesClient(mActivity, this, this);
		if ((clientsToUse & CLIENT_PLUS) != 0) mPlusClient = new PlusClient(mActivity, this, this);
		if ((clientsToUse & CLIENT_APPSTATE) != 0) mAppStateClient = new AppStateClient(mActivity, this, this);
	}

	public void onStart(Activity activity) {
		mActivity = activity;
		if (mConnectOnStart) connect();
	}

	public void onStop() {
		for (GooglePlayServicesClient client : clients(mRequestedClients)) client.disconnect();
		dismissProgress();
	}

	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		debugLog("activity result " + requestCode + ": " + responseCode);
		if (responseCode == RESULT_RECONNECT_REQUIRED) reconnectClients(mRequestedClients);
	}

	public GamesClient getGamesClient() {
		return mGamesClient;
	}

	public AppStateClient getAppStateClient() {
		return mAppStateClient;
	}

	/** The Google+ client, or null when setup did not ask for it. */
	public PlusClient getPlusClient() {
		return mPlusClient;
	}

	public boolean isSignedIn() {
		return mSignedIn;
	}

	/** Signs in at the player's request, and again on later starts. */
	public void beginUserInitiatedSignIn() {
		mConnectOnStart = true;
		connect();
	}

	/** Signs out and disconnects; later starts stay signed out until the player signs in. */
	public void signOut() {
		mConnectOnStart = false;
		if (!mSignedIn) return;
		showProgress(mSigningOutMessage);
		for (GooglePlayServicesClient client : clients(mRequestedClients)) client.disconnect();
		dismissProgress();
		debugLog("signed out");
	}

	public void showAlert(String title, String message) {
		new AlertDialog.Builder(mActivity).setTitle(title).setMessage(message)
			.setNeutralButton(android.R.string.ok, null).create().show();
	}

	public void showAlert(String message) {
		showAlert(null, message);
	}

	public void enableDebugLog(boolean enabled, String tag) {
		mDebugLog = enabled;
		mDebugTag = tag;
	}

	/** The invitation that came with the connection, or null. */
	public String getInvitationId() {
		return mInvitationId;
	}

	public void reconnectClients(int whichClients) {
		for (GooglePlayServicesClient client : clients(mRequestedClients & whichClients)) client.reconnect();
	}

	/** The OAuth scopes of the requested clients, separated by spaces. */
	public String getScopes() {
		StringBuilder scopes = new StringBuilder();
		if ((mRequestedClients & CLIENT_GAMES) != 0) scopes.append(' ').append(Scopes.GAMES);
		if ((mRequestedClients & CLIENT_PLUS) != 0) scopes.append(' ').append(Scopes.PLUS_LOGIN);
		if ((mRequestedClients & CLIENT_APPSTATE) != 0) scopes.append(' ').append(Scopes.APP_STATE);
		return scopes.toString().trim();
	}

	public boolean hasSignInError() {
		return mSignInError != null;
	}

	public ConnectionResult getSignInError() {
		return mSignInError;
	}

	/** Shown while signing in; an empty message shows nothing. */
	public void setSigningInMessage(String message) {
		mSigningInMessage = message;
	}

	/** Shown while signing out; an empty message shows nothing. */
	public void setSigningOutMessage(String message) {
		mSigningOutMessage = message;
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		if (connectionHint != null) mInvitationId = connectionHint.getString(GamesClient.EXTRA_INVITATION);
		for (GooglePlayServicesClient client : clients(mRequestedClients)) {
			if (!client.isConnected()) return;
		}
		mSignedIn = true;
		mSignInError = null;
		dismissProgress();
		debugLog("signed in");
		mListener.onSignInSucceeded();
	}

	@Override
	public void onDisconnected() {
		mSignedIn = false;
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		mSignedIn = false;
		mSignInError = result;
		dismissProgress();
		debugLog("sign-in failed");
		mListener.onSignInFailed();
	}

	private void connect() {
		if (mSignedIn) return;
		showProgress(mSigningInMessage);
		for (GooglePlayServicesClient client : clients(mRequestedClients)) {
			if (!client.isConnected()) client.connect();
		}
	}

	private List<GooglePlayServicesClient> clients(int which) {
		List<GooglePlayServicesClient> list = new ArrayList<GooglePlayServicesClient>();
		if ((which & CLIENT_GAMES) != 0) list.add(mGamesClient);
		if ((which & CLIENT_PLUS) != 0) list.add(mPlusClient);
		if ((which & CLIENT_APPSTATE) != 0) list.add(mAppStateClient);
		return list;
	}

	private void showProgress(String message) {
		if (message.length() == 0) return;
		dismissProgress();
		mProgress = ProgressDialog.show(mActivity, "", message, true);
	}

	private void dismissProgress() {
		if (mProgress == null) return;
		mProgress.dismiss();
		mProgress = null;
	}

	private void debugLog(String message) {
		if (mDebugLog) Log.d(mDebugTag, message);
	}
}
