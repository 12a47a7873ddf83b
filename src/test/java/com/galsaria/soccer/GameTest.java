/*
 * Most tests run the whole game through GameDriver under Robolectric and read the static state of
 * myCanvas, such as myWorld, monsterList, fxList and sprites, after the frames they drive. Two
 * build the profile or the ball by hand to check a rule on its own numbers. A new GameDriver in
 * the same test reads the preferences the one before wrote.
 */
package com.galsaria.soccer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.galsaria.utils.AppRater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;

/** The title, a round, the profile and the rater, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	@Test
	public void arrowsStepTheCountryAndWrap() {
		GameDriver game = new GameDriver().title();
		Bitmap player = myCanvas.sprites[0];
		// Buffer point (10, 80) is screen (20, 160); from country 0 it steps back and wraps to 31,
		// which is saved at once and loads another player sprite.
		game.tap(10, 80);
		assertEquals(31, game.canvas().activePlayer.countryID);
		assertEquals(31, prefs(game).getInt("countryID", -1));
		assertNotSame(player, myCanvas.sprites[0]);
		game.tap(150, 80);
		assertEquals(0, game.canvas().activePlayer.countryID);
		assertFalse(myCanvas.myWorld.hasTapped);
	}

	@Test
	public void aRoundIsPlayedScoredAndEnded() {
		GameDriver game = new GameDriver().title();
		ShadowSoundPool sounds = shadowOf(myCanvas.mySoundEffects);
		// A tap in the middle starts the round and plays the jump sound, with no point yet.
		game.tap(80, 150);
		assertTrue(myCanvas.myWorld.hasTapped);
		assertTrue(sounds.wasResourcePlayed(R.raw.fxjump));
		assertEquals(0, game.canvas().myPlayer.plScore);

		game.kickInBand();
		assertEquals(1, game.canvas().myPlayer.plScore);
		// Which of the three kick sounds plays is not fixed, so any one passes.
		assertTrue(sounds.wasResourcePlayed(R.raw.fxball1) || sounds.wasResourcePlayed(R.raw.fxball2)
			|| sounds.wasResourcePlayed(R.raw.fxball3));

		game.untilRoundEnds();
		assertFalse(myCanvas.myWorld.hasTapped);
		// Losing the ball resets the score and keeps 1 as the best, and the rater's count reads 1
		// after the round.
		assertEquals(0, game.canvas().myPlayer.plScore);
		assertEquals(1, prefs(game).getInt("highScore", 0));
		assertEquals(1, game.activity().getSharedPreferences("apprater", 0).getLong("launch_count", 0));
	}

	@Test
	public void profileAndSoundSettingPersist() {
		GameDriver game = new GameDriver().title();
		PlayerProfile profile = game.canvas().activePlayer;
		profile.highScore = 12;
		profile.useSFX = false;
		profile.playedAs[3] = true;
		// The next driver builds a new activity that reads its profile from the preferences, so
		// the values set above must be written there by this state save.
		game.controller.saveInstanceState(new Bundle());

		game = new GameDriver();
		profile = game.canvas().activePlayer;
		assertEquals(12, profile.highScore);
		assertTrue(profile.playedAs[3]);
		assertFalse(profile.playedAs[4]);
		assertFalse(profile.useSFX);
		game.title();
		// With sound off, playSound returns 0 and nothing is played.
		assertEquals(0, game.canvas().playSound(myCanvas.FX_JUMP));
		assertFalse(shadowOf(myCanvas.mySoundEffects).wasResourcePlayed(R.raw.fxjump));
	}

	@Test
	public void cloudBytesMergeTheBetterScoreAndAllPlayedCountries() {
		PlayerProfile local = new PlayerProfile();
		local.highScore = 20;
		local.playedAs[2] = true;
		PlayerProfile cloud = new PlayerProfile();
		cloud.highScore = 10;
		cloud.playedAs[1] = true;
		// Local mask is 4; cloud mask is 1 << 31 | 2, a negative int that must survive the
		// ByteBuffer round trip, so the merge gives mask 1 << 31 | 6 and score max(20, 10) = 20.
		cloud.playedAs[31] = true;

		local.cloudUpdate(cloud.toBytes());
		assertEquals(20, local.highScore);
		assertTrue(local.playedAs[1] && local.playedAs[2] && local.playedAs[31]);
		assertFalse(local.playedAs[0]);
		cloud.cloudUpdate(local.toBytes());
		assertEquals(20, cloud.highScore);
	}

	@Test
	public void ballScoresOnlyWhenKickedFallingThroughTheBandAndChangesByTier() {
		// A kick calls myCanvas.fxAdd, which needs deleted FX objects in the static slots.
		for (int i = 0; i < myCanvas.fxList.length; i++) myCanvas.fxList[i] = new FX();
		TileMap world = new TileMap();
		world.hasTapped = true;
		world.displayH = 240;
		world.tapAreaTop = 100;
		world.tapAreaHeight = 10;
		GamePlayer player = new GamePlayer();
		Monster ball = new Monster();

		int[][] tiers = { { 15, 23 }, { 47, 46 }, { 95, 69 }, { 14, 0 } };
		for (int[] tier : tiers) {
			// Centre 90 + 11 = 101 lies in the band 100 to 110 and ySpeed 3 falls; init resets
			// xOffset to 0, so the tier 14 to 15 leaves it 0.
			ball.init(1, 68, 90, 1, 0, world);
			ball.ySpeed = 3;
			player.plScore = tier[0];
			player.actionPressed = 5;
			ball.update(world, player, 160);
			assertEquals(tier[0] + 1, player.plScore);
			assertEquals(tier[1], ball.xOffset);
			assertTrue(ball.doHitSound && ball.doMoveSound && ball.ySpeed < 0);
			// The new band top is 240 - 170 plus 0 to 59, so 70 to 129.
			assertTrue(world.tapAreaTarget >= 70 && world.tapAreaTarget < 130);
		}
		assertFalse(myCanvas.fxList[0].deleted);

		// rising through the band, above it, or with no kick: no point
		ball.update(world, player, 160);
		// Above, the kicked ball still rises at -9; here the centre 71 lies above the band.
		ball.init(1, 68, 60, 1, 0, world);
		ball.ySpeed = 3;
		ball.update(world, player, 160);
		ball.init(1, 68, 90, 1, 0, world);
		ball.ySpeed = 3;
		player.actionPressed = 0;
		ball.update(world, player, 160);
		// Still 15, the score after the last tier, 14 + 1.
		assertEquals(15, player.plScore);

		// One pixel below displayH 240, so the next update marks it died.
		ball.y = 241;
		ball.update(world, player, 160);
		assertTrue(ball.died);
	}

	@Test
	public void raterAsksPastItsThresholdsUntilToldNever() {
		Context context = new GameDriver().activity();
		SharedPreferences rater = context.getSharedPreferences("apprater", 0);
		for (int i = 0; i < 7; i++) AppRater.app_launched(context);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Four days back passes the three-day threshold on this eighth call.
		rater.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).apply();
		AppRater.app_launched(context);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		click(dialog, AlertDialog.BUTTON_NEUTRAL);
		AppRater.app_launched(context);
		assertEquals(1, rater.getLong("launch_count", 0));

		// A first time of 1, not 0, since 0 reads as no first call and would be reset to now.
		rater.edit().putLong("launch_count", 9).putLong("date_firstlaunch", 1).apply();
		AppRater.app_launched(context);
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		Intent store = shadowOf((android.app.Application) context.getApplicationContext()).getNextStartedActivity();
		assertEquals("market://details?id=com.galsaria.soccer", store.getDataString());
		ShadowAlertDialog.reset();
		AppRater.app_launched(context);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * Idling the main looper runs the work the click posts.
	 */
	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static SharedPreferences prefs(GameDriver game) {
		return game.activity().getSharedPreferences("soccer", 0);
	}
}
