/*
 * Stand-in for Play Games: scores and achievements are kept in this process's memory, in place of
 * the player's account, and the leaderboard and achievements screens are Intents no app answers.
 */
package com.google.android.gms.games;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesClient;

public class GamesClient extends GooglePlayServicesClient {
	/** The connection hint's key for an invitation the player accepted. */
	public static final String EXTRA_INVITATION = "invitation";

	/** The best score by leaderboard, and the unlocked achievements: the account's records. */
	public static final Map<String, Long> SCORES = new HashMap<String, Long>();
	public static final Set<String> ACHIEVEMENTS = new HashSet<String>();

	public GamesClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		super(callbacks, failedListener);
	}

	public void submitScore(String leaderboardId, long score) {
		Long best = SCORES.get(leaderboardId);
		if (best == null || score > best) SCORES.put(leaderboardId, score);
	}

	public void unlockAchievement(String id) {
		ACHIEVEMENTS.add(id);
	}

	public Intent getLeaderboardIntent(String leaderboardId) {
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD").putExtra("leaderboard", leaderboardId);
	}

	public Intent getAchievementsIntent() {
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
	}
}
