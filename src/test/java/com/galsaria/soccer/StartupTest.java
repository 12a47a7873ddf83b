package com.galsaria.soccer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Start, splash and the activity's lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

	@Test
	public void startsWithCanvasHiddenBannerAndVersion() {
		myCanvas canvas = new GameDriver().canvas();
		assertNotNull(canvas);
		assertEquals(View.GONE, canvas.advert.getVisibility());
		assertEquals("v1.0", canvas.myVersion);
		assertEquals(40, canvas.GameState);
	}

	@Test
	public void splashRunsIntoTheTitleAndSignsIn() {
		GameDriver game = new GameDriver();
		game.frames(1);
		assertEquals(41, game.canvas().GameState);
		// Frames two to forty-nine leave the state at 41 without signing in; only the next single
		// frame moves it to 43 and signs in.
		game.frames(48);
		assertEquals(41, game.canvas().GameState);
		assertFalse(game.canvas().mHelper.isSignedIn());
		game.frames(1);
		assertEquals(43, game.canvas().GameState);
		assertTrue(game.canvas().mHelper.isSignedIn());
		assertNotNull(GameDriver.ball());
	}

	@Test
	public void backQuitsOnlyBeforeTheFirstTap() {
		GameDriver game = new GameDriver().title();
		// A tap before Back means Back no longer finishes the activity; without it, the fresh
		// driver below finishes.
		game.tap(80, 150);
		back(game);
		assertFalse(game.activity().isFinishing());

		game = new GameDriver().title();
		back(game);
		assertTrue(game.activity().isFinishing());
	}

	@Test
	public void backClosesAnInterstitialFirst() {
		GameDriver game = new GameDriver().title();
		// This marks the stub interstitial as shown, so the first Back is taken by
		// Chartboost.onBackPressed and only the second finishes.
		game.canvas().showChartBoost.run();
		game.activity().onBackPressed();
		assertFalse(game.activity().isFinishing());
		game.activity().onBackPressed();
		assertTrue(game.activity().isFinishing());
	}

	@Test
	public void recreatedActivitySkipsTheSplashIntoAFreshRound() {
		GameDriver game = new GameDriver().title();
		game.tap(80, 150);
		game.canvas().activePlayer.countryID = 7;
		game.controller.recreate();
		game.surface();
		game.frames(1);
		assertEquals(43, game.canvas().GameState);
		// The tap made before recreating is cleared, while the chosen countryID survives and is
		// expected to load player08 into sprite 0.
		assertFalse(myCanvas.myWorld.hasTapped);
		assertEquals(7, game.canvas().activePlayer.countryID);
		assertEquals(R.drawable.player08, shadowOf(myCanvas.sprites[0]).getCreatedFromResId());
	}

	@Test
	public void configurationChangeChecksTheKeyboard() {
		GameDriver game = new GameDriver();
		assertFalse(game.canvas().keyBoardOut);
		Configuration config = new Configuration(game.activity().getResources().getConfiguration());
		config.hardKeyboardHidden = Configuration.HARDKEYBOARDHIDDEN_NO;
		game.controller.configurationChange(config);
		assertTrue(game.canvas().keyBoardOut);
	}

	/**
	 * The key is held down across one frame before release, so a frame sees Back pressed.
	 */
	private static void back(GameDriver game) {
		game.activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.frames(1);
		game.activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
