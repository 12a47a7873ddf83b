package com.galsaria.soccer;

/**
 * A short effect: a copy of the ball where it was kicked, rising and fading out. A new object is
 * deleted, a free slot for myCanvas.fxAdd.
 */
public class FX {
	boolean deleted = true;
	boolean died;
	boolean visible;
	int renderPass;
	int x, y;
	int alpha;
	int rotation;
	int w, h;
	int animFrame, aOffset;
	int spriteSet;

	/** The one type, 1, is the kick flash; subType is the x of the ball's image in fx.png. */
	public void init(int x, int y, int type, int subType) {
		this.x = x;
		this.y = y;
		deleted = false;
		died = false;
		visible = true;
		renderPass = 1;
		alpha = 192;
		rotation = 0;
		w = 23;
		h = 23;
		animFrame = subType;
		aOffset = 3;
		spriteSet = 1;
	}

	public void update(TileMap world) {
		y--;
		alpha -= 16;
		if (alpha <= 0) {
			alpha = 0;
			died = true;
		}
	}
}
