package com.galsaria.game;

import java.util.Random;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The engine a game screen extends: a game thread runs one frame per fixed tick on the surface's
 * canvas, LogicLoop in the start-up states 40 and 41 and GameLoop in every other state. Touches and
 * the Back key are turned into the fields the game reads.
 */
public abstract class ArcadeCanvas extends SurfaceView implements SurfaceHolder.Callback {

	/** The time of one frame, in milliseconds. */
	public static final int TICK = 33;

	protected Resources res;
	protected Paint myPaint;
	protected Canvas theCanvas;

	public int displayW, displayH;
	public int GameState;
	public boolean keyBoardOut;
	/** A saved state that restoreState gets on the first frame that has a canvas. */
	public Bundle pendingState;

	protected int worldTicks;
	protected boolean paused;

	/** Screen position of the finger, -1 when there is none. */
	protected int[] mTouchX = new int[1];
	protected int[] mTouchY = new int[1];
	protected float touchX, touchY;
	/** Set when the finger lifts, so that a button fires once per touch. */
	protected boolean touchReleased;

	protected boolean backPressed, backLocked;
	protected boolean isMoga, isXperiaPlay;

	private Activity parentActivity;
	private final Random random = new Random();
	private Thread gameThread;
	private volatile boolean running;

	public ArcadeCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);
		res = context.getResources();
		myPaint = new Paint();
		getHolder().addCallback(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
		isXperiaPlay = Build.DEVICE.contains("R800");
		resetTouch();
		GameState = 40;
	}

	public abstract void init();

	public abstract void ConfigChanged();

	public abstract void LogicLoop();

	public abstract void GameLoop();

	public abstract Bundle saveState(Bundle map);

	public abstract void restoreState(Bundle savedState);

	/** Runs one frame on the given canvas. */
	public synchronized void runFrame(Canvas canvas) {
		theCanvas = canvas;
		if (pendingState != null) {
			Bundle state = pendingState;
			pendingState = null;
			restoreState(state);
		}
		if (GameState == 40 || GameState == 41) {
			LogicLoop();
		} else {
			GameLoop();
		}
		worldTicks++;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		running = true;
		gameThread = new Thread(new Runnable() {
			public void run() {
				while (running) {
					long start = System.currentTimeMillis();
					Canvas canvas = getHolder().lockCanvas();
					if (canvas != null) {
						try {
							runFrame(canvas);
						} finally {
							getHolder().unlockCanvasAndPost(canvas);
						}
					}
					long wait = TICK - (System.currentTimeMillis() - start);
					if (wait > 0) {
						try {
							Thread.sleep(wait);
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			}
		});
		gameThread.start();
	}

	@Override
	public synchronized void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		displayW = width;
		displayH = height;
		ConfigChanged();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		running = false;
		try {
			gameThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				resetTouch();
				break;
			default:
				mTouchX[0] = (int) event.getX(0);
				mTouchY[0] = (int) event.getY(0);
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event);
		backPressed = true;
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyUp(keyCode, event);
		backPressed = false;
		backLocked = false;
		return true;
	}

	/** Clears the finger's position and counts the touch as released. */
	public void resetTouch() {
		mTouchX[0] = -1;
		mTouchY[0] = -1;
		touchReleased = true;
	}

	public void setParentActivity(Activity activity) {
		parentActivity = activity;
	}

	public Activity getParentActivity() {
		return parentActivity;
	}

	/** A random number from 0 to n-1. */
	public int getRandom(int n) {
		return random.nextInt(n);
	}

	/** Ends the game by finishing its activity. */
	public void quit() {
		parentActivity.runOnUiThread(new Runnable() {
			public void run() {
				parentActivity.finish();
			}
		});
	}
}
