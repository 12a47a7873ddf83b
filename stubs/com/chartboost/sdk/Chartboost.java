/*
 * Stand-in for the Chartboost SDK: no ad network is reached here. An interstitial only counts as
 * shown, so that Back closes it first, as with the real one.
 */
package com.chartboost.sdk;

import android.app.Activity;

public class Chartboost {
	private static final Chartboost shared = new Chartboost();
	private boolean interstitialShown;

	public static Chartboost sharedChartboost() {
		return shared;
	}

	public void onCreate(Activity activity, String appId, String appSignature, Object delegate) {
	}

	public void startSession() {
	}

	public void onStart(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onDestroy(Activity activity) {
		interstitialShown = false;
	}

	public void showInterstitial(String location) {
		interstitialShown = true;
	}

	/** True when an interstitial was showing; it is closed. */
	public boolean onBackPressed() {
		boolean wasShown = interstitialShown;
		interstitialShown = false;
		return wasShown;
	}
}
