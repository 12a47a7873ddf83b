/* Stand-in for AdMob's banner view: no ad network is reached here, so the banner stays empty. */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	/** The stand-in has no ads to load. */
	public void loadAd(AdRequest request) {
	}
}
