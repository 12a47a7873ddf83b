/*
 * Counts calls to app_launched in the "apprater" preferences, with the time of the first counted
 * call, and shows the dialog of showRateDialog on every call past both thresholds. The dialog's
 * buttons write back to the same preferences: two set dontshowagain, which makes later calls
 * return at once, and one removes the count and the first time.
 */
package com.galsaria.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Asks the player to rate the app once it has been used for a while: from the
 * LAUNCHES_UNTIL_PROMPT-th call on, when DAYS_UNTIL_PROMPT days have passed since the first one.
 * "Later" starts the count again; rating or "No, thanks" ends the asking.
 */
public class AppRater {
	static final String PREFS = "apprater";
	static final int DAYS_UNTIL_PROMPT = 3;
	static final int LAUNCHES_UNTIL_PROMPT = 7;
	/**
	 * Long, so DAYS_UNTIL_PROMPT * DAY and its sum with firstLaunch are worked out in long.
	 */
	static final long DAY = 24L * 60 * 60 * 1000;

	public static void app_launched(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false)) return;

		long launchCount = prefs.getLong("launch_count", 0) + 1;
		long firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// A stored 0 means no first call yet, so the clock starts at this call.
		if (firstLaunch == 0) firstLaunch = System.currentTimeMillis();
		prefs.edit().putLong("launch_count", launchCount).putLong("date_firstlaunch", firstLaunch).apply();

		// Example: the seventh call, with the first call four days back, passes 7 >= 7 and is more
		// than three days on, so the dialog shows.
		if (launchCount >= LAUNCHES_UNTIL_PROMPT
			&& System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * DAY) {
			showRateDialog(context, prefs);
		}
	}

	static void showRateDialog(final Context context, final SharedPreferences prefs) {
		String name = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
		new AlertDialog.Builder(context)
			.setTitle("Rate " + name)
			.setMessage("If you enjoy playing " + name + ", please take a moment to rate it. Thanks for your support!")
			.setPositiveButton("Rate " + name, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					prefs.edit().putBoolean("dontshowagain", true).apply();
					context.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + context.getPackageName())));
				}
			})
			.setNeutralButton("Remind me later", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// With both keys gone the next call counts 1 from a new first time, so seven
					// more calls and three more days must pass.
					prefs.edit().remove("launch_count").remove("date_firstlaunch").apply();
				}
			})
			.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					prefs.edit().putBoolean("dontshowagain", true).apply();
				}
			})
			.show();
	}
}
