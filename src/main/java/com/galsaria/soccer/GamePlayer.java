package com.galsaria.soccer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The player at the foot of the screen. A tap sets actionPressed to 8; each update counts it down,
 * and the kick frame shows while it is above 0.
 */
public class GamePlayer {
	/** Size of one frame of the player's sprite: frame 0 stands, frame 1 kicks. */
	static final int W = 24, H = 32;

	int x, y;
	int plScore;
	int actionPressed;
	boolean actionReleased = true;
	boolean doJumpSound;

	private final Rect src = new Rect();
	private final Rect dest = new Rect();

	public void gameReset(int x, int y) {
		this.x = x;
		this.y = y;
		plScore = 0;
		actionPressed = 0;
	}

	public void update(TileMap world) {
		if (actionPressed == 8) doJumpSound = true;
		if (actionPressed > 0) actionPressed--;
	}

	public void Paint(Bitmap sprite, TileMap world, Canvas canvas, Paint paint) {
		int frame = (actionPressed > 0) ? W : 0;
		int tx = x - world.worldOffsetX;
		int ty = y - world.worldOffsetY;
		src.set(frame, 0, frame + W, H);
		dest.set(tx, ty, tx + W, ty + H);
		canvas.drawBitmap(sprite, src, dest, paint);
	}
}
