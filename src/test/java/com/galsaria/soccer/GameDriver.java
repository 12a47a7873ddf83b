package com.galsaria.soccer;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the game as a device would: Startup is built, its surface gets a 320x480 size, and frames
 * run on a canvas, each followed by what the frame posted. The low-resolution buffer is then
 * 160x240, half the screen, so a tap at buffer point (x, y) touches the screen at (2x, 2y).
 */
class GameDriver {
	final ActivityController<Startup> controller = Robolectric.buildActivity(Startup.class);
	private final Canvas screen = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));

	GameDriver() {
		controller.setup();
		surface();
	}

	Startup activity() {
		return controller.get();
	}

	myCanvas canvas() {
		return activity().myCanvas;
	}

	void surface() {
		shadowOf(canvas()).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGB_565, 320, 480);
	}

	void frames(int count) {
		for (int i = 0; i < count; i++) {
			canvas().runFrame(screen);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Runs the splash until the title shows. */
	GameDriver title() {
		frames(50);
		return this;
	}

	void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frames(1);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(1);
	}

	private void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		canvas().dispatchTouchEvent(MotionEvent.obtain(now, now, action, 2 * x, 2 * y, 0));
	}

	static Monster ball() {
		for (Monster monster : myCanvas.monsterList) {
			if (!monster.deleted && monster.myType == 1) return monster;
		}
		return null;
	}

	/** Runs frames until the ball's centre falls into the tap band, then taps. */
	void kickInBand() {
		for (int i = 0; i < 100 && ball().y + 11 < myCanvas.myWorld.tapAreaTop; i++) frames(1);
		tap(80, 150);
	}

	/** Runs frames until the ball is lost and a new round begins, or 300 frames pass. */
	void untilRoundEnds() {
		for (int i = 0; i < 300 && myCanvas.myWorld.hasTapped; i++) frames(1);
	}
}
