package com.galsaria.soccer;

import java.nio.ByteBuffer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's settings and progress: best score, chosen country, sound switch and the countries
 * played so far. They are kept in SharedPreferences under the profile id, and travel to the cloud as
 * the bytes of toBytes().
 */
public class PlayerProfile {

	/** Achievement ids of the Play Games console, by the numbers myCanvas unlocks. */
	public static final String[] googleplusAchievements = {
		"YOUR_ACHIEVEMENT_ID_0",
		"YOUR_ACHIEVEMENT_ID_1",
		"YOUR_ACHIEVEMENT_ID_2",
		"YOUR_ACHIEVEMENT_ID_3",
		"YOUR_ACHIEVEMENT_ID_4"
	};

	public int highScore;
	public int countryID;
	public boolean useSFX = true;
	public boolean[] playedAs = new boolean[32];

	public void loadSettings(Context context, String profileId) {
		SharedPreferences prefs = context.getSharedPreferences(profileId, Context.MODE_PRIVATE);
		highScore = prefs.getInt("highScore", 0);
		countryID = prefs.getInt("countryID", 0);
		useSFX = prefs.getBoolean("useSFX", true);
		setPlayed(prefs.getInt("playedAs", 0));
	}

	public void saveSettings(Context context, String profileId) {
		context.getSharedPreferences(profileId, Context.MODE_PRIVATE).edit()
			.putInt("highScore", highScore)
			.putInt("countryID", countryID)
			.putBoolean("useSFX", useSFX)
			.putInt("playedAs", playedMask())
			.apply();
	}

	/** The best score and the played countries, for the cloud. */
	public byte[] toBytes() {
		return ByteBuffer.allocate(8).putInt(highScore).putInt(playedMask()).array();
	}

	/** Merges bytes of toBytes() from the cloud: the better best score stays, played countries add up. */
	public void cloudUpdate(byte[] data) {
		ByteBuffer cloud = ByteBuffer.wrap(data);
		highScore = Math.max(highScore, cloud.getInt());
		setPlayed(playedMask() | cloud.getInt());
	}

	private int playedMask() {
		int mask = 0;
		for (int i = 0; i < playedAs.length; i++) {
			if (playedAs[i]) mask |= 1 << i;
		}
		return mask;
	}

	private void setPlayed(int mask) {
		for (int i = 0; i < playedAs.length; i++) {
			playedAs[i] = (mask & (1 << i)) != 0;
		}
	}
}
