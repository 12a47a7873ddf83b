package com.galsaria.soccer;

import java.util.Random;

/**
 * A moving object of the game; type 1 is the ball, 23x23 from fx.png. It waits at its start until
 * the first tap, then falls. A kick while it falls through the tap band sends it up and scores; a
 * ball that leaves the bottom of the screen dies. A new object is deleted, a free slot for
 * myCanvas.monsterAdd.
 */
public class Monster {
	static final int GRAVITY = 1, MAX_FALL = 6, KICK = -10;
	private static final Random random = new Random();

	boolean deleted = true;
	boolean died;
	boolean visible;
	boolean doHitSound, doMoveSound;
	int myType;
	int x, y, w, h;
	int xSpeed, ySpeed;
	int xOffset, yOffset;
	int rotation;
	int SpriteSet;

	public void init(int mType, int aX, int aY, int mSpriteSet, int mSubType, TileMap world) {
		myType = mType;
		x = aX;
		y = aY;
		w = 23;
		h = 23;
		xSpeed = 0;
		ySpeed = 0;
		xOffset = 0;
		yOffset = 3;
		rotation = 0;
		SpriteSet = mSpriteSet;
		deleted = false;
		died = false;
		visible = true;
		doHitSound = false;
		doMoveSound = false;
	}

	public void update(TileMap world, GamePlayer player, int displayW) {
		if (!world.hasTapped) return;

		// a kick counts while the ball falls with its centre inside the tap band
		int centre = y + (h >> 1);
		if (player.actionPressed > 0 && ySpeed > 0
			&& centre >= world.tapAreaTop && centre <= world.tapAreaTop + world.tapAreaHeight) {
			ySpeed = KICK;
			xSpeed = random.nextInt(5) - 2;
			player.plScore++;
			// the ball changes with the score, at the tiers the crowd uses
			if (player.plScore >= 96) xOffset = 69;
			else if (player.plScore >= 48) xOffset = 46;
			else if (player.plScore >= 16) xOffset = 23;
			doHitSound = true;
			doMoveSound = true;
			// the band moves for the next kick
			world.tapAreaTarget = world.displayH - 170 + random.nextInt(60);
			myCanvas.fxAdd(x, y, 1, xOffset);
		}

		if (ySpeed < MAX_FALL) ySpeed += GRAVITY;
		y += ySpeed;
		x += xSpeed;
		if (x < 0 || x > displayW - w) {
			xSpeed = -xSpeed;
			x = Math.max(0, Math.min(x, displayW - w));
		}
		rotation = (rotation + 12 + xSpeed * 4) % 360;

		if (y > world.displayH) died = true;
	}
}
