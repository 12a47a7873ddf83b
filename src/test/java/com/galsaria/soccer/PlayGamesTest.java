/*
 * Drives the signed-in game with GameDriver and checks what reaches the static SCORES,
 * ACHIEVEMENTS and STATES of the client classes: the title's leaderboard button, a best score
 * submitted and saved to the cloud, achievements unlocked in play, and Startup's calls that pass
 * through to its GameHelper.
 */
package com.galsaria.soccer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;

import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.games.GamesClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Sign-in, leaderboard, achievements and cloud save through the game. */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {

	/**
	 * These collections are static and outlive a test, so each test starts with an empty account.
	 */
	@Before
	public void clearAccount() {
		GamesClient.SCORES.clear();
		GamesClient.ACHIEVEMENTS.clear();
		AppStateClient.STATES.clear();
	}

	@Test
	public void titleButtonOpensTheLeaderboardOrSignsIn() {
		GameDriver game = new GameDriver().title();
		// Buffer (80, 225) is screen (160, 450); signed in, it opens the leaderboard for result
		// with request code 5001.
		game.tap(80, 225);
		ShadowActivity.IntentForResult shown = shadowOf(game.activity()).getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD", shown.intent.getAction());
		assertEquals(5001, shown.requestCode);

		game.activity().signOut();
		assertFalse(game.canvas().mHelper.isSignedIn());
		// Signed out, the same tap signs in instead and opens nothing.
		game.tap(80, 225);
		assertTrue(game.canvas().mHelper.isSignedIn());
		assertNull(shadowOf(game.activity()).getNextStartedActivityForResult());
	}

	@Test
	public void newBestIsSubmittedAndSavedToTheCloudThenMergedOnSignIn() {
		GameDriver game = new GameDriver().title();
		game.tap(80, 150);
		// Set directly, so the round ends with a best of 5 without kicking.
		game.canvas().myPlayer.plScore = 5;
		game.untilRoundEnds();
		assertEquals(Long.valueOf(5), GamesClient.SCORES.get("YOUR_LEADERBOARD_ID"));

		game.activity().getSharedPreferences("soccer", 0).edit().clear().commit();
		game = new GameDriver();
		// Before any frame the profile holds only the cleared preferences; the title's frames sign
		// in and merge the cloud's 5.
		assertEquals(0, game.canvas().activePlayer.highScore);
		game.title();
		assertEquals(5, game.canvas().activePlayer.highScore);

		AppStateClient.STATES.clear();
		game.activity().getSharedPreferences("soccer", 0).edit().putInt("highScore", 3).commit();
		game = new GameDriver().title();
		// With no cloud data the local 3 stays.
		assertEquals(3, game.canvas().activePlayer.highScore);
	}

	@Test
	public void achievementsUnlockAsPlayed() {
		GameDriver game = new GameDriver().title();
		// Playing as country 24 unlocks achievement 3 on the first tap.
		game.canvas().activePlayer.countryID = 24;
		game.tap(80, 150);
		assertTrue(GamesClient.ACHIEVEMENTS.contains(PlayerProfile.googleplusAchievements[3]));

		game.canvas().myPlayer.plScore = 15;
		// The kick takes the score from 15 to 16, the first score tier, which unlocks achievement
		// 0 but not 4.
		game.kickInBand();
		assertTrue(GamesClient.ACHIEVEMENTS.contains(PlayerProfile.googleplusAchievements[0]));
		assertFalse(GamesClient.ACHIEVEMENTS.contains(PlayerProfile.googleplusAchievements[4]));

		// With all 32 countries played, achievement 4 unlocks when the round ends.
		for (int k = 0; k < 32; k++) game.canvas().activePlayer.playedAs[k] = true;
		game.untilRoundEnds();
		assertTrue(GamesClient.ACHIEVEMENTS.contains(PlayerProfile.googleplusAchievements[4]));
	}

	@Test
	public void startupsPlayGamesCallsWorkThroughTheHelper() {
		Startup activity = new GameDriver().title().activity();
		assertTrue(activity.getGamesClient().isConnected());
		assertTrue(activity.getAppStateClient().isConnected());
		assertNull(activity.getPlusClient());
		// Only the games and app-state scopes, since there is no Google+ client; getScopes trims
		// the space before the first.
		assertEquals("https://www.googleapis.com/auth/games https://www.googleapis.com/auth/appstate",
			activity.getScopes());
		assertFalse(activity.hasSignInError());
		assertNull(activity.getSignInError());
		assertNull(activity.getInvitationId());

		activity.setSignInMessages("Signing in", "Signing out");
		activity.signOut();
		assertFalse(activity.isSignedIn());
		assertFalse(activity.getGamesClient().isConnected());
		// signOut shows the progress dialog and dismisses it once the clients are disconnected, so
		// the latest dialog is closed but keeps its message.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertFalse(progress.isShowing());
		assertEquals("Signing out", shadowOf(progress).getMessage());

		// GameHelper.reconnectClients masks the argument with the requested clients; once all are
		// connected, onConnected marks the helper signed in.
		activity.reconnectClients(Startup.CLIENT_ALL);
		assertTrue(activity.isSignedIn());

		activity.showAlert("Title", "Message");
		assertEquals("Message", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
