/*
 * Runs a one-button soccer arcade game on a surface view: a bouncing splash, then rounds in which
 * taps inside a marked strip drive the player while a type 1 monster is in play, until that
 * monster dies and the round restarts. LogicLoop handles the init and splash states and then hands
 * off to GameLoop, which turns screen touches into coordinates on a 160-pixel-wide buffer,
 * advances the world, player, FX and monsters, and calls renderScene. All drawing goes to the
 * small bufferCanvas bitmap, which is then stretched over the full display. FX and monsters come
 * from fixed pools of reused objects that are marked deleted, never freed. Scores, achievements,
 * the leaderboard, cloud save and ads are driven through Runnables posted to adHandler.
 */
package com.galsaria.soccer;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;

import com.chartboost.sdk.Chartboost;
import com.google.ads.AdView;
import com.galsaria.game.ArcadeCanvas;
import com.galsaria.game.GameHelper;
import com.galsaria.utils.AppRater;

/**
 * GameState values set here are 40 (run init), 41 (splash) and 43 (set by initNewGame when a round
 * starts).
 */
public class myCanvas extends ArcadeCanvas implements SurfaceHolder.Callback {
	
	
	/**
	 * Key under which PlayerProfile settings are loaded and saved.
	 */
	private static final String PROFILEID = "soccer";
	
	Chartboost _cb;

	public myCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);
		engineInit();
	}
	
	
	
	/**
	 * splashFrame steps across the 16-pixel-wide animation frames of the splash sheet, and the
	 * other three fields drive its fade-in and bounce.
	 */
	int splashFrame;
	int splashAlpha;
	int splashY;
	int splashYSpeed;
	
	/**
	 * True when a MOGA controller or an Xperia Play is flagged, whichever the other is.
	 */
	public boolean isNoTouchScreen() {
		if (isMoga || isXperiaPlay==true) { return true; } 
		return false;
	}
	
	/**
	 * Runs from the constructor: it loads the splash bitmap, the saved profile and the sound pool
	 * before any loop runs. splashYSpeed starts at -8 so the logo first rises and then falls back
	 * with decaying bounces.
	 */
	public void engineInit() {
		
		splash = BitmapFactory.decodeResource(res, R.drawable.spl2);
		splashFrame=0;
		splashDone=false;
		splashAlpha=0;
		splashY=0;
		splashYSpeed=-8;
		
		// load player settings
		activePlayer = new PlayerProfile();
		activePlayer.loadSettings(getContext(), PROFILEID);
		
		
		// load the sound effects
	    initSounds();
	}	
	
	// need this for Advertisement
	AdView advert;
	boolean showTheAds=true;
	
	@Override
	public void init() {
		// Slots in use: 0 is the player sheet (replaced by initLoadPlayer), 1 is the FX sheet, 2
		// is the background, 30 is the game UI and 31 is the team-name strip.
		sprites = new Bitmap[32];
		
		int i;
		

		// create space for FX objects
		for (i=fxList.length-1; i>=0; i--) { fxList[i] = new FX(); }
		
		// create space for Monster objects
		for (i=monsterList.length-1; i>=0; i--) { monsterList[i] = new Monster(); }
		
		myPaint.setARGB(255, 255, 255, 255);
		theCanvas.drawPaint(myPaint);
		
		sprites[0] = BitmapFactory.decodeResource(res, R.drawable.player01);
		sprites[1] = BitmapFactory.decodeResource(res, R.drawable.fx);
		sprites[2] = BitmapFactory.decodeResource(res, R.drawable.background);
		sprites[30] = BitmapFactory.decodeResource(res, R.drawable.uigame);
		sprites[31] = BitmapFactory.decodeResource(res, R.drawable.uiteams);
		
		
		// init clears worldTicks, so the splash in LogicLoop waits for its own tick count from
		// here.
		playSound(FX_SPLASH);
		
		worldTicks=0;
		
		// start with the splash screen
		GameState=41;


	}



	int tile;
	
	static Bitmap[] sprites;

	
	static Canvas bufferCanvas;
	static Bitmap imgCanvas;
	
	static int lowDisplayH, lowDisplayW;

	static Typeface myFont;

	static Handler dialogHandler = new Handler();

	static TileMap myWorld = new TileMap();


	@Override
	public void ConfigChanged() {
		// The game draws into a fixed 160-pixel-wide buffer whose height is half the screen,
		// capped at 320. For example, a 480-pixel-tall display gives a 160x240 buffer, and an
		// 800-pixel one is capped at 160x320.
		lowDisplayH = displayH>>1;
		lowDisplayW = 160;

		if (lowDisplayH >= 320) { lowDisplayH = 320; }

		// RGB_565 has no alpha channel, which is fine because the buffer is always fully painted
		// by the background first.
		imgCanvas = Bitmap.createBitmap(lowDisplayW, lowDisplayH, Bitmap.Config.RGB_565);
		bufferCanvas = new Canvas(imgCanvas);
		
	}
	

	@Override
	public final void LogicLoop() {
		touchX=-1;
		touchY=-1;
		
		if (mTouchX[0]>=0 && mTouchY[0]>=0) {
			// Scales the raw touch into buffer space: it works out to
			// mTouchY*lowDisplayH/displayH, so on a 480-high display with a 240 buffer a touch at
			// y=400 maps to 200. Without a touch, both coordinates stay at -1.
			touchY = (lowDisplayH/100f) * ((100f / displayH) * mTouchY[0]);
			touchX = (lowDisplayW/100f) * ((100f / displayW) * mTouchX[0]);
		}		
		switch(GameState) {
			case 40: {
				init();
				break;
			}
			case 41:{
				myPaint.setARGB(255, 255, 255, 255);
				theCanvas.drawPaint(myPaint);
				
				myPaint.setAlpha(splashAlpha);
				
				// Alpha rises by 32 each tick (0, 32, up to 224) and is then clamped to 255, so
				// the fade takes 8 ticks and does not stop early once the animation is done.
				if (!splashDone || splashAlpha<255) {
					splashAlpha+=32;
					if (splashAlpha>255) { splashAlpha=255; }
				}
				
				
				if (!splashDone) {
					// Six frames of 16 pixels: after the sixth step splashFrame reaches 96, wraps
					// to 0 and marks the animation done, so afterwards frame 0 stays on screen.
					splashFrame += 16;
					if  (splashFrame==96) {
						splashFrame=0;
						splashDone=true;
					}
				}
				
				// Gravity-like bounce: the speed grows by one per tick up to 6, so from -8 the
				// logo climbs to y=-28 and falls back. On each landing y is clamped to 0 and the
				// speed is halved and reversed (6 becomes -3, then 2 becomes -1), until the
				// bounces die out.
				if (splashYSpeed<6) {
					splashYSpeed++;
				}					
				splashY+=splashYSpeed;
				if (splashY>=0) {
					splashY=0;
					splashYSpeed=-(splashYSpeed>>1);
				}
				tx=(displayW>>1)-72;
				ty=((displayH>>1)-(96))+splashY;
				// The 16x16 frame is scaled 9 times to 144x144, centred horizontally and raised 96
				// pixels above the screen centre plus the bounce offset.
				dest.set(tx, ty, tx+144, ty+144);
				src.set(splashFrame, 0, splashFrame+16, 16);
				theCanvas.drawBitmap(splash, src, dest, myPaint);
				
				tx=(displayW>>1)-(122);
				ty=((displayH>>1)+(60));
				
				dest.set(tx, ty, tx+244, ty+52);
				// The 122x26 logo strip below the frames is drawn at double size under the
				// animation.
				src.set(0, 16, 122, 42);
				theCanvas.drawBitmap(splash, src, dest, myPaint);
				
				// wait a couple of frames and start
				if (worldTicks>48 && splashDone) {
					// The splash bitmap is not used after this point, so its memory is released
					// before the game bitmaps take over.
					splash.recycle();
					
					adHandler.post(googlePlusStart); // start Google Play Games services
					
					// Starting at 0 makes the first initNewGame set billboardChange to 4.
					billboardChange=0;
					
					initLoadPlayer();
					
					initNewGame();
					
					
					
				}
				
				
				break; 
			}

			
		}
		// The splash draws straight to the full-size canvas, so only the other states blit the
		// low-resolution buffer here.
		if (theCanvas!=null && GameState!=41) {
			dest.set(0, 0, displayW, displayH);
			src.set(0, 0, lowDisplayW, lowDisplayH);
			theCanvas.drawBitmap(imgCanvas, src, dest, myPaint);
		}


				
	}
	
	@Override
	public final void GameLoop() {
		// do not draw 'double' touch
		touchX=-1;
		touchY=-1;
		
		if (mTouchX[0]>=0 && mTouchY[0]>=0) {
			touchY = (lowDisplayH/100f) * ((100f / displayH) * mTouchY[0]);
			touchX = (lowDisplayW/100f) * ((100f / displayW) * mTouchX[0]);
		}
		
		// A new tap is accepted only after the previous one was released and actionPressed has
		// counted down to 0, so holding a finger down yields one action.
		if (myPlayer.actionReleased && myPlayer.actionPressed==0) {
			// before the game has started, only part of the screen accepts taps
			if ((myWorld.hasTapped==false && touchX> 0 && touchY>120 && touchX<lowDisplayW && touchY<(lowDisplayH-30)) ||
				// after the game has started, the entire screen can be used for taps
				(myWorld.hasTapped==true && touchX>0 && touchY>0 && touchX<lowDisplayW && touchY<(lowDisplayH))
					) {
				// The first accepted tap starts play; every accepted tap also records the country
				// as played and posts showAds.
				myPlayer.actionPressed=8;
				myPlayer.actionReleased=false;
				
				myWorld.hasTapped=true;
				
				// add achievements
				if (activePlayer.countryID==24) {
					unlockAchievement(3);
				}
				
				// 'remember' country we played with this profile, for
				// later achievements
				activePlayer.playedAs[activePlayer.countryID]=true;
				
				adHandler.post(showAds);
			}									
		} else if (touchX<=0 && touchY<=0) {
			myPlayer.actionReleased=true;
		}
		

		if (!paused) {

			if (!myWorld.hasTapped) {
				// Before play starts the crowd picture changes every 48 ticks.
				if (myWorld.worldAge%48==0) {
					myWorld.crowdID=getRandom(3);
				}
			} else {
				// once the game has started, switch crowd faster, depending on the score
				 // at any scores below 16, 48 ticks have to pass,
				 // below 48, 32 ticks, below 96 24 ticks, anything above, 16 ticks.
				
				if (myPlayer.plScore<16) { tx=48; }
				else if (myPlayer.plScore<48) { tx=32; }
				else if (myPlayer.plScore<96) { tx=24; }
				else { tx=16; }
				
				// tx is the shared scratch field, used here as the interval. For example, with a
				// score of 50 the crowd changes every 24 ticks.
				if (myWorld.worldAge%tx==0) {
					myWorld.crowdID=getRandom(3);
				}
			}
			
			myWorld.update();
			
			myPlayer.update(myWorld);
			fxUpdate();
			monsterUpdate();
		}
		// The player only raises a flag, and the sound is played here so that playSound and its
		// SFX setting stay in this class.
		if (myPlayer.doJumpSound) {
			myPlayer.doJumpSound=false;
			playSound(FX_JUMP);
		}
		
		renderScene();
		
		// Back quits only on the title screen, before the first tap. backLocked stops a held key
		// from calling quit every frame.
		if (backPressed && !backLocked && !myWorld.hasTapped) {
			backLocked=true;
			quit();
		}
		
	}
	
	/**
	 * Besides storing the state number, this persists the profile so the high score and country
	 * survive a restart.
	 */
	@Override
	public Bundle saveState(Bundle map) {
		map.putInt("GameState", GameState);
		stopAllSounds();
		
		// save settings
		if (activePlayer!=null) {
			activePlayer.saveSettings(getContext(), PROFILEID);
		}
		
		return map;
	}

	@Override
	public synchronized void restoreState(Bundle savedState) {
		resetTouch();
		// init reloads the sheets and refills the pools, which also replaces any objects from
		// before the restore.
		init();
		this.paused = false;		
		
		GameState = savedState.getInt("GameState");
		
		// load settings
		if (activePlayer!=null) {
			activePlayer.loadSettings(getContext(), PROFILEID);
			initLoadPlayer();
		}

		GameState=44;
		// initNewGame sets GameState to 43 itself, so a restore always lands in a fresh round on
		// the title screen.
		initNewGame();
		
	}

	public final void onResume() {
	}

	public final void onPause() {
		
	}

	public final void onStop() {
		
	}


	// mark all objects as deleted
	public final static void destroyMap() {
		int i;

		// destroy all FX
		for (i=fxList.length-1; i>=0; i--) {
			fxList[i].deleted=true;
		}			
		// destroy all Monsters
		for (i=monsterList.length-1; i>=0; i--) {
			monsterList[i].deleted=true;
		}			
		
		System.gc();	
	}

	// Monsters
	static Monster[] monsterList = new Monster[256];

	/**
	 * Takes the first deleted slot in the 256-entry pool and reinitialises it in place. It returns
	 * null when every slot is in use, so callers must handle a full pool.
	 */
	public final static Monster monsterAdd(int mType, int aX, int aY, int mSpriteSet, int mSubType) {
		int i=0;
		// find free Monster object slot
		while (i<monsterList.length) {
			if (monsterList[i].deleted) { break; }
			i++;
		}
		// create Monst if there's any free
		if (i<monsterList.length) {
			monsterList[i].init(mType, aX, aY, mSpriteSet, mSubType, myWorld); 
			return monsterList[i]; 
		}
		return null;
	}		


	public void monsterUpdate() {
		for (int i=0; i<monsterList.length; i++) {
			if (!monsterList[i].deleted && !paused) {
				monsterList[i].update(myWorld, myPlayer, lowDisplayW);
				
				// check sounds
				if (monsterList[i].doHitSound) {
					monsterList[i].doHitSound=false;
					// The sprite's xOffset identifies which variant was hit: 23, 46 and 69 unlock
					// achievements 0, 1 and 2, and any other offset unlocks none.
					if (monsterList[i].xOffset==23) {
						unlockAchievement(0);
					} else if (monsterList[i].xOffset==46) {
						unlockAchievement(1);
					} else if (monsterList[i].xOffset==69) {
						unlockAchievement(2);
					}
				}
				if (monsterList[i].doMoveSound) {
					monsterList[i].doMoveSound=false;
					// The three ball sounds have consecutive indices 3 to 5, so the random value
					// is added to FX_BALL1 to pick one.
					playSound(FX_BALL1+getRandom(3));
				}
				
				if (monsterList[i].died) { 
					monsterList[i].deleted=true;
					// game over?
					if (monsterList[i].myType==1) {
						// new high-score?
						if (myPlayer.plScore>activePlayer.highScore) {
							activePlayer.highScore=myPlayer.plScore;
							// The profile is saved locally before the upload and cloud save, so a
							// new best score is kept even without sign-in.
							activePlayer.saveSettings(getContext(), PROFILEID);
							
							// upload to Google+
							uploadHighscore();
							adHandler.post(googleCloudsave);
						}
						
						// check whether every country has been played
						allCountriesPlayed=true;
						// All 32 country slots must have been played to unlock achievement 4. Only
						// the round-ending path repeats this check.
						for (int k=0; k<32; k++) {
							if (!activePlayer.playedAs[k]) { allCountriesPlayed=false; }
						}
						if (allCountriesPlayed) {
							unlockAchievement(4);
						}
						
						adHandler.post(appRater);
						// destroyMap inside initNewGame flags the old round's objects deleted, so
						// the rest of this pass does not update them.
						initNewGame();
					}
				}
			}
		}
	}

	public void monsterRender(Canvas theCanvas) { 
		for (int i=0; i<monsterList.length; i++) {
			// Monsters are drawn in buffer coordinates with no world offset, unlike FX.
			if (!monsterList[i].deleted && monsterList[i].visible) { 
				tx=monsterList[i].x;
				ty=monsterList[i].y;
				
				// rotated object?
				if (monsterList[i].rotation!=0) {					
					// Rotates about the sprite's centre. save and restore keep the rotation from
					// affecting later draws on the shared canvas.
					myMatrix.setRotate(monsterList[i].rotation, tx+(monsterList[i].w>>1), ty+(monsterList[i].h>>1));
					theCanvas.save();
					theCanvas.concat(myMatrix);
				}
				
				dest.set(tx, ty, tx+monsterList[i].w, ty+monsterList[i].h);
				src.set(monsterList[i].xOffset, monsterList[i].yOffset, monsterList[i].xOffset+monsterList[i].w, monsterList[i].yOffset+monsterList[i].h);
				theCanvas.drawBitmap(sprites[monsterList[i].SpriteSet], src, dest, myPaint);
				 
				// rotated object?
				if (monsterList[i].rotation!=0) {					
					theCanvas.restore();
				}
				
				
			}
		}
	}

	// list of all active effects

	static FX[] fxList = new FX[512];
	
	/**
	 * Same first-free-slot search as monsterAdd. A full pool silently drops the effect, because
	 * nothing is returned.
	 */
	public static void fxAdd(int ax, int ay, int aType, int aSubType) {
		int i=0;
		// find free FX object slot
		while (i<fxList.length) {
			if (fxList[i].deleted) { break; }
			i++;
		}
		// create fx if there's any free
		if (i<128) { 
			fxList[i].init(ax, ay, aType, aSubType); 
		}
	}		


	public void fxUpdate() {
		for (int i=0; i<fxList.length; i++) {
			if (!fxList[i].deleted) {
				// While paused, effects are frozen but a died flag already set is still processed.
				if (!paused) { fxList[i].update(myWorld); }
				if (fxList[i].died) { 
					fxList[i].deleted=true;
				}
			}
		}
	}


	/**
	 * renderPass splits effects into layers, so renderScene can draw pass 1 behind the player and
	 * monsters.
	 */
	public void fxRender(Canvas theCanvas, int renderPass) { 
		for (int i=0; i<fxList.length; i++) {
			if (!fxList[i].deleted && fxList[i].renderPass==renderPass) { 
				if (fxList[i].visible) { 
					// FX positions are world positions and are shifted by the world offset into
					// buffer space.
					tx=fxList[i].x-myWorld.worldOffsetX;
					ty=fxList[i].y-myWorld.worldOffsetY;
					myPaint.setAlpha(fxList[i].alpha);
					// Culls effects that are fully off the buffer, with a 24-pixel margin on the
					// top and left so sprites sliding in are still drawn.
					if (ty>=-24 && ty<lowDisplayH) {
						if (tx>-24 && tx<lowDisplayW) {
							// rotated object?
							if (fxList[i].rotation!=0) {					
								myMatrix.setRotate(fxList[i].rotation, tx+(fxList[i].w>>1), ty+(fxList[i].h>>1));
								theCanvas.save();
								theCanvas.concat(myMatrix);
							}
							dest.set(tx, ty, tx+fxList[i].w, ty+fxList[i].h);
							src.set(fxList[i].animFrame, fxList[i].aOffset, fxList[i].animFrame+fxList[i].w, fxList[i].aOffset+fxList[i].h);
							theCanvas.drawBitmap(sprites[fxList[i].spriteSet], src, dest, myPaint);
							
							// rotated object?
							if (fxList[i].rotation!=0) {					
								theCanvas.restore();
							}
							
							
						}
					}
	
				} 
			}
		}
		// Each effect set its own alpha, so full opacity is restored for whatever draws next.
		myPaint.setAlpha(255);
	}



/**
 * Draws in painter's order: background, billboard, crowd, FX pass 1, player, monsters and status
 * bar, then scales the buffer to the screen.
 */
public final void renderScene() {

	tx=0;
	ty=0;
	
	// render background tiled sprite
	dest.set(tx, ty, tx+lowDisplayW, ty+lowDisplayH);
	// The background sheet is 320 rows tall and the bottom part is taken. For example, a 240-row
	// buffer shows rows 80 to 320, so shorter screens lose the top.
	src.set(0, 320-lowDisplayH, lowDisplayW, 320);
	
	bufferCanvas.drawBitmap(sprites[2], src, dest, myPaint);
	
	// draw a 'sponsor' billboard
	if (billboardChange>0) {
		ty = lowDisplayH-88;
		dest.set(tx, ty, tx+lowDisplayW, ty+20);
		// billboardChange 1 to 4 picks a 20-row strip from row 128 onward; for example, 2 uses
		// rows 148 to 168. At 0 no billboard is drawn.
		src.set(0, 128+((billboardChange-1)*20), lowDisplayW, 128+(billboardChange*20));
		bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
	}
	
	ty = lowDisplayH-116;
	dest.set(tx, ty, tx+160, ty+27);
	// Each crowd picture is a 27-pixel strip, selected by crowdID.
	src.set(240, myWorld.crowdID*27, 400, myWorld.crowdID*27+27);
	bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
	
	
	// render background objects
	fxRender(bufferCanvas, 1);

	
	
	// render player
	myPlayer.Paint(sprites[0], myWorld, bufferCanvas, myPaint);
	

	
	// render enemies
	monsterRender(bufferCanvas);
	
	// player points
	renderStatusBar();
	
	
	if (theCanvas!=null) {
		dest.set(0, 0, displayW, displayH);
		src.set(0, 0, lowDisplayW, lowDisplayH);
		theCanvas.drawBitmap(imgCanvas, src, dest, myPaint);
	}

}

// digit buffer used when rendering scores
static int[] digitsBoard=new int[6];

/**
 * Shared scratch rectangles and matrix, overwritten before every draw call in this class.
 */
static Rect dest = new Rect(); 
static Rect src = new Rect(); 

static Matrix myMatrix = new Matrix();


static Bitmap splash;
/**
 * Scratch positions reused by every draw routine and by GameLoop's crowd interval, so none of them
 * holds a value across calls.
 */
static int tx, ty;
static int tx2;

/**
 * Offset in 1/16 pixel for the country arrows' nudge animation.
 */
static int arrowBounceX;
static int arrowBounceXSpeed;

boolean firstFound;


public final void renderStatusBar() {

	// The tap-area lines are dimmed while a tap is still being processed.
	if (myPlayer.actionPressed>0) {
		myPaint.setAlpha(96);
	} else {
		myPaint.setAlpha(255);
	}
	// Two one-pixel lines mark the top and bottom of the tap strip set up in initNewGame.
	ty = myWorld.tapAreaTop;
	dest.set(0, ty, 160, ty+1);
	src.set(0, 17, 160, 18);
	bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);

	ty = ty+myWorld.tapAreaHeight;
	dest.set(0, ty, 160, ty+1);
	src.set(0, 17, 160, 18);
	bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
	
	myPaint.setAlpha(255);

	
	int i;
	// Title-screen overlay: the hint, the logo, the high score, the sign-in or leaderboard button
	// and the country picker are drawn and hit-tested only before the first tap.
	if (myWorld.hasTapped==false) {
		
		// show little 'tap here' text
		myPaint.setAlpha(120);
		tx = (lowDisplayW>>1)-11;
		ty = myWorld.tapAreaTop-16;
		dest.set(tx, ty, tx+23, ty+23);
		src.set(0, 3, 23, 26);
		bufferCanvas.drawBitmap(sprites[1], src, dest, myPaint);

		myPaint.setAlpha(255);
		tx = (lowDisplayW>>1)-6;
		ty = ty+28;
		dest.set(tx, ty, tx+12, ty+17);
		src.set(25, 0, 25+12, 17);
		bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);

		
		
		// little tap markers on top
		tx = (lowDisplayW>>1)+20;
		ty = myWorld.tapAreaTop+1;
		dest.set(tx, ty, tx+25, ty+9);
		src.set(0, 0, 25, 9);
		bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);

		tx = (lowDisplayW>>1)-45;
		ty = myWorld.tapAreaTop+1;
		dest.set(tx, ty, tx+25, ty+9);
		src.set(175, 48, 200, 57);
		bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);

		
		// Title Logo
		tx = (lowDisplayW>>1)-80;
		ty = 2;
		dest.set(tx, ty, tx+160, ty+78);
		src.set(0, 48, 160, 126);
		bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
		
		// Display Highscore
		tx = 16;
		ty = lowDisplayH-40;
		
		// render highscore text
		setDigits(activePlayer.highScore, digitsBoard);
		firstFound=false;
		for (i=0; i<6; i++) {
			// Leading zeros are skipped, but i==5 forces at least one digit, so a score of 0 still
			// shows "0".
			if (firstFound || digitsBoard[i]!=0 || i==5) {

				// found first digit to display, calculate start offset
				if (!firstFound) {
					tx=(lowDisplayW>>1);
					// Centres the label plus digits, taking 15 pixels per digit and 43 for the
					// 38-pixel label and a gap. For example, 1234 gives digits from i=2, width
					// 4*15+43=103 and tx=80-51=29.
					tx=tx-(((6-i)*15+43)>>1);
					
					// make a frame for highscore
					myPaint.setAlpha(120);
					dest.set(tx-5,ty+14,tx+17, ty+17);
					src.set(1, 0, 22, 3);
					bufferCanvas.drawBitmap(sprites[1], src, dest, myPaint);

					dest.set(tx+17,ty+14,tx+38, ty+17);
					src.set(1, 0, 22, 3);
					bufferCanvas.drawBitmap(sprites[1], src, dest, myPaint);
					
					dest.set(tx+38,ty+14,tx+59, ty+17);
					src.set(1, 0, 22, 3);
					bufferCanvas.drawBitmap(sprites[1], src, dest, myPaint);

					myPaint.setAlpha(255);

					
					dest.set(tx,ty,tx+38, ty+15);
					src.set(189, 0, 227, 15);
					bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);

					tx=tx+43;
				}


				firstFound=true;
				
				myPaint.setAlpha(120);
				dest.set(tx-5,ty+14,tx+17, ty+17);
				src.set(1, 0, 22, 3);
				bufferCanvas.drawBitmap(sprites[1], src, dest, myPaint);
				myPaint.setAlpha(255);
				
				dest.set(tx,ty,tx+12, ty+15);
				// Digit glyphs are 12 pixels wide starting at x=68 of the UI sheet; for example,
				// digit 3 reads columns 104 to 116.
				src.set((digitsBoard[i]*12)+66+2, 0, (digitsBoard[i]*12)+2+66+12, 15);
				bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
				
				tx=tx+12;
			}
		}

		
		// draw Google+ button
		if (mHelper.isSignedIn()==false) {
			tx = (lowDisplayW>>1)-32;
			ty = lowDisplayH-20;
			dest.set(tx, ty, tx+63, ty+14);
			src.set(160, 128, 160+63, 128+14);
			bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
			// The hit box reaches 8 pixels above and 24 below the button. Clearing touchReleased
			// makes one touch trigger a single post.
			if (touchReleased && touchX>=tx && touchX<=tx+63 && touchY>(ty-8) && touchY<(ty+24)) { 
				touchReleased=false;
				adHandler.post(googlePlusLogin);
			}
		} else {
			tx = (lowDisplayW>>1)-32;
			ty = lowDisplayH-20;
			dest.set(tx, ty, tx+63, ty+14);
			src.set(160, 128+14, 160+63, 128+14+14);
			bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
			if (touchReleased && touchX>=tx && touchX<=tx+63 && touchY>(ty-8) && touchY<(ty+24)) { 
				touchReleased=false;
				adHandler.post(googlePlusLeaderboard);
			}
		}
		
		
		// draw arrows for country selection
		// Previous country
		tx = (lowDisplayW>>1)-63;
		ty = 76;
		// The previous-arrow region runs from the left edge to tx+16, which is 33 in the 160-pixel
		// buffer. The country wraps from 0 to 31.
		if (touchReleased && touchY>=(ty-4) && touchY<=(ty+16) && touchX>0 && touchX<=(tx+16)) {
			touchReleased=false;
			activePlayer.countryID--;
			if (activePlayer.countryID<0) { activePlayer.countryID = 31; }
			
			// Saving at once keeps the choice if the app is killed, and initLoadPlayer swaps in
			// the matching player sheet.
			activePlayer.saveSettings(getContext(), PROFILEID);
			initLoadPlayer();
			
		}
	
		tx+=arrowBounceX>>4;
		dest.set(tx, ty, tx+9, ty+11);					
		src.set(45, 0, 45+9, 11);
		bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
		tx = (lowDisplayW>>1)-41;
		dest.set(tx, ty+2, tx+83, ty+9);					
		// Each country name is a 7-row strip of the team sheet, indexed by countryID.
		src.set(0, (activePlayer.countryID)*7, 83, ((activePlayer.countryID)*7)+7);
		bufferCanvas.drawBitmap(sprites[31], src, dest, myPaint);
		
		// Next country
		tx = (lowDisplayW>>1)+54;
		tx-=arrowBounceX>>4;
		dest.set(tx, ty, tx+9, ty+11);					
		src.set(55, 0, 55+9, 11);
		bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
		tx = (lowDisplayW>>1)+54;
		// The next-arrow region starts at x=134 and runs to the buffer's right edge, wrapping 31
		// back to 0.
		if (touchReleased && touchY>=(ty-4) && touchY<=(ty+16) && touchX>=tx && touchX<lowDisplayW) {
			touchReleased=false;
			activePlayer.countryID++;
			if (activePlayer.countryID>31) { activePlayer.countryID = 0; }
			
			activePlayer.saveSettings(getContext(), PROFILEID);
			initLoadPlayer();
		}

		// A 10-frame cycle: with speed starting at 16 and dropping by 4 per frame (floor -16), X
		// runs 16, 28, 36, 40, 40, 36, 28, 16, 0, then goes negative and resets. X>>4 nudges both
		// arrows up to 2 pixels toward the name.
		arrowBounceX+=arrowBounceXSpeed;		
		if (arrowBounceXSpeed>-16) arrowBounceXSpeed-=4;
		if (arrowBounceX<0) { arrowBounceX=0; arrowBounceXSpeed=16; }
		
	}

	if (myWorld.hasTapped) {
		ty = 16;
		
		// render current Score
		setDigits(myPlayer.plScore, digitsBoard);
		firstFound=false;
		for (i=0; i<6; i++) {
			if (firstFound || digitsBoard[i]!=0 || i==5) {

				// found first digit to display, calculate start offset
				if (!firstFound) {
					tx=(lowDisplayW>>1);
					// Centres the 24-pixel in-game digits. For example, a score of 7 is one digit,
					// so tx=80-12=68.
					tx=tx-((6-i)*12);
				}


				firstFound=true;
				
				dest.set(tx,ty,tx+24, ty+30);
				// Large digits are 24 pixels wide, taken from rows 18 to 48 of the UI sheet.
				src.set(digitsBoard[i]*24, 16+2, (digitsBoard[i]*24)+24, 48);
				bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
				tx=tx+24;
			}
		}
	}
}
	



	// - - - - - - - - - - - -  create a new game here
	// - - - - - - - - - - - -  init monsters, etc
	public final void initNewGame() {
		// Clears both pools first, so the monster added below gets the first slot.
		destroyMap();

		GameState=43;
		
		myWorld.init();
		
		
		
		// worldAge starts at -1 so the world can begin its count from there when update runs.
		myWorld.worldAge=-1;
		myWorld.displayH=lowDisplayH;
		myWorld.displayW=lowDisplayW;
		
		// The tap strip sits 140 rows above the buffer's bottom and is 10 rows tall. tapAreaTarget
		// starts equal to tapAreaTop.
		myWorld.tapAreaTop=lowDisplayH-140;
		myWorld.tapAreaHeight=10;
		myWorld.tapAreaTarget=myWorld.tapAreaTop;
		
		myWorld.crowdID=getRandom(3);
		
		// prepare player
		myPlayer.gameReset((lowDisplayW>>1)-12, lowDisplayH-72);
		
		// place the type 1 monster; the round ends when it dies
		monsterAdd(1, (lowDisplayW>>1)-11, lowDisplayH-200, 1, 0);
		
		
		arrowBounceX=0;
		arrowBounceXSpeed=16;
		

		// billboardChange cycles 4, 3, 2, 1, 0 and back to 4, so one round in five shows no
		// billboard.
		if (billboardChange>0) {
			billboardChange--;
		} else {
			billboardChange=4;
		}

		// Ads are hidden at the start of each round, and GameLoop shows them again on each
		// accepted tap.
		adHandler.post(hideAds);
		
		
	}
	
	
	public final void initLoadPlayer() {
		
		// countryID n loads sheet player(n+1). A value outside 0 to 31 leaves the current player
		// sheet in place.
		switch(activePlayer.countryID) {
		case 0: { sprites[0] = BitmapFactory.decodeResource(res, R.drawable.player01); break; }
		case 1: { sprites[0] = BitmapFactory.decodeResource(res, R.drawable.player02); break; }
		case 2: { sprites[0] = BitmapFactory.decodeResource(res, R.drawable.player03); break; }
		case 3: { sprites[0] = BitmapFactory.decodeResource(res, R.drawable.player04); break; }
		case 4: { sprites[0] = BitmapFactory.decodeResource(res, R.drawable.player05); break; }
		case 5: { sprites[0] = BitmapFactory.decodeResource(res, R.drawable.player06); break; }
		case 6: { sprites[0] = BitmapFactory.decodeResource(res, R.drawable.player07); break; }
		case 7: { sprites[0] = BitmapFactory.decodeResource(res, R.drawable.player08); break; }
		case 8: { sprites[0] = BitmapFactory.decodeResource(res, R.drawable.player09); break; }
		case 9: { sprites[0] = BitmapFactory.decodeResource(res, R.drawable.player10); break; }
		case 10: { sprites[0] = BitmapFactory.decodeResource(res, R.drawable.player11); break; }
		case 11: { sprites[0] = BitmapFactory.decodeResource(res, R.drawable.player12); break; }
		case 12: { sprites[0] = BitmapFactory.decodeResource(res, R.drawable.player13); break; }
		case 13: { sprites[0] = BitmapFactory.decodeResource(res, R.drawable.player14); break; }
		case 14: { sprites[0] = BitmapFactory.decodeResource(res, R.drawable.player15); break; }
		case 15: { sprites[0] = BitmapFactory.decodeResource(res, R.drawable.player16); break; }
		case 16: { sprites[0] = BitmapFactory.decodeResource(res, R.drawable.player17); break; }
		case 17: { sprites[0] = BitmapFactory.decodeResource(res, R.drawable.player18); break; }
		case 18: { sprites[0] = BitmapFactory.decodeResource(res, R.drawable.player19); break; }
		case 19: { sprites[0] = BitmapFactory.decodeResource(res, R.drawable.player20); break; }
		case 20: { sprites[0] = BitmapFactory.decodeResource(res, R.drawable.player21); break; }
		case 21: { sprites[0] = BitmapFactory.decodeResource(res, R.drawable.player22); break; }
		case 22: { sprites[0] = BitmapFactory.decodeResource(res, R.drawable.player23); break; }
		case 23: { sprites[0] = BitmapFactory.decodeResource(res, R.drawable.player24); break; }
		case 24: { sprites[0] = BitmapFactory.decodeResource(res, R.drawable.player25); break; }
		case 25: { sprites[0] = BitmapFactory.decodeResource(res, R.drawable.player26); break; }
		case 26: { sprites[0] = BitmapFactory.decodeResource(res, R.drawable.player27); break; }
		case 27: { sprites[0] = BitmapFactory.decodeResource(res, R.drawable.player28); break; }
		case 28: { sprites[0] = BitmapFactory.decodeResource(res, R.drawable.player29); break; }
		case 29: { sprites[0] = BitmapFactory.decodeResource(res, R.drawable.player30); break; }
		case 30: { sprites[0] = BitmapFactory.decodeResource(res, R.drawable.player31); break; }
		case 31: { sprites[0] = BitmapFactory.decodeResource(res, R.drawable.player32); break; }

		}
		 
	}
	
	
	
	
	
	private void initSounds() {
		// At most 14 streams play at once. Each load result is stored at its FX index so that
		// playSound can look it up.
		mySoundEffects = new SoundPool(14, AudioManager.STREAM_MUSIC, 0);
		
		
		soundEffects[FX_SPLASH] = mySoundEffects.load(getContext(), R.raw.fxsplash, 1);
		soundEffects[FX_JUMP] = mySoundEffects.load(getContext(), R.raw.fxjump, 1);
		soundEffects[FX_BALL1] = mySoundEffects.load(getContext(), R.raw.fxball1, 1);
		soundEffects[FX_BALL2] = mySoundEffects.load(getContext(), R.raw.fxball2, 1);
		soundEffects[FX_BALL3] = mySoundEffects.load(getContext(), R.raw.fxball3, 1);
	}
	
	
	public static SoundPool mySoundEffects;
	
	public void stopAllSounds() {
	}

	public void playBackground() {
	}

	public int playSound(int sound)
	{
		// Returns the SoundPool stream id, or 0 without playing when the profile has sound effects
		// off.
		return (activePlayer.useSFX) ? mySoundEffects.play(soundEffects[sound], 1.0f, 1.0f, 1, 0, 1.0f) : 0;
	}
	
	public void stopBackground() {
	}

	public final void getMusic() {
	}

	public final void freeMusic() {
	}


	boolean splashDone;

	public static int FX_SPLASH = 1;
	public static int FX_JUMP = 2;
	public static int FX_BALL1 = 3;
	public static int FX_BALL2 = 4;
	public static int FX_BALL3 = 5;
	
	/**
	 * Size of soundEffects. Only indices 1 to 5 are loaded.
	 */
	public static int FX_SOUNDCOUNT=19;
	
	public int[] soundEffects = new int[FX_SOUNDCOUNT];
	
	/**
	 * Fills the array right to left with leading zeros and stops after the most significant digit.
	 * For example, 507 gives [0,0,0,5,0,7], and 1234567 keeps only its low six digits,
	 * [2,3,4,5,6,7].
	 */
	public void setDigits(int inscore, int[] outscore) {
		int scr = inscore;
		for (int i=0; i<outscore.length; i++) { outscore[i]=0; }
		for (int i=outscore.length-1; i>=0; i--) {
			outscore[i]=scr%10;
			scr=scr/10;
			// Setting i to -1 ends the loop once no higher digits remain.
			if (scr == 0) { i=-1; }
		}
	}
	

	
	
	
	// -------------------------------------------------------------------------------------------------------------------------------
	// ---------- Ads-specific code for AdMob

	public AlertDialog liteDialog;
	Runnable litePopup;


	
	

	public String myVersion;

	/**
	 * The view's Runnables are posted here instead of running inline from the game loop, so they
	 * run on the handler's thread.
	 */
	final Handler adHandler = new Handler();
	final Runnable appRater = new Runnable() { 
		public void run() {
			AppRater.app_launched(getContext());
		} 
	};
	
	final Runnable hideAds = new Runnable() { 
		public void run() {
			advert.setVisibility(View.GONE); 
			advert.setFocusable(false);
			advert.setClickable(false);
		} 
	};
	final Runnable showAds = new Runnable() { 
		public void run() {
			if (showTheAds) {
				advert.setVisibility(View.VISIBLE); 
				advert.setFocusable(true);
				advert.setClickable(true);
			}
		} 
	};

	long lastBoost=0;
	
	final Runnable showChartBoost = new Runnable() { 
		public void run() {
			long systemTime = System.currentTimeMillis();
			
			// An interstitial shows at most once per 200000 ms. Calls inside that window fall back
			// to the app-rater prompt.
			if (systemTime-lastBoost>200000) {
				lastBoost=System.currentTimeMillis();
                _cb.showInterstitial("pregame");	    	        				
			} else {
				AppRater.app_launched(getContext());
			}
		} 
	};
	
	// -------------------------------------------------------------------------------------------------------------------------------
	// ---------- Achievements - Google Plus Game Services
	
	public GameHelper mHelper;         // Google Plus
	long lastLeaderCheck=0;

	GamePlayer myPlayer=new GamePlayer();
	
	final Runnable googlePlusStart = new Runnable() {
	    public void run() {
	      mHelper.onStart(getParentActivity());
	    }
	};

	final Runnable googlePlusLogin = new Runnable() {
	    public void run() {
	    	mHelper.beginUserInitiatedSignIn();
	    }
	};

	
	final Runnable googlePlusLeaderboard = new Runnable() {
	    public void run() {
	    	// The leaderboard and achievements screens both use request code 5001.
	    	getParentActivity().startActivityForResult(mHelper.getGamesClient().getLeaderboardIntent("YOUR_LEADERBOARD_ID"),5001);
	    }
	};

	final Runnable googlePlusAchievements = new Runnable() {
	    public void run() {	    	
	    	getParentActivity().startActivityForResult(mHelper.getGamesClient().getAchievementsIntent(), 5001);
	    }
	};

	
    		
    public final void uploadHighscore() {
    	// Only submits while signed in, so scores set while signed out are sent only with a later
    	// high score.
    	if (mHelper.isSignedIn()) { mHelper.getGamesClient().submitScore("YOUR_LEADERBOARD_ID", activePlayer.highScore); }
    }
	public final void unlockAchievement(int id) {
    	// Maps the local achievement index 0 to 4 to the id stored in PlayerProfile.
    	if (mHelper.isSignedIn()) { mHelper.getGamesClient().unlockAchievement(PlayerProfile.googleplusAchievements[id]); }
	}

	
	boolean mExplicitSignOut = false;
	boolean mInSignInFlow = false;
	
	PlayerProfile activePlayer;

	
	
	// -------------------------------------------------------------------------------------------------------------------------------
	// ---------- Google Plus - Cloud
		
	final Runnable googleCloudsave = new Runnable() {
	    public void run() {	    	
	    	
	    	// The whole profile is written as one blob to state key 0.
	    	int cloudKey=0;
	    	
	    	byte[] my_app_state = activePlayer.toBytes();

	    	
	    	if (mHelper.isSignedIn()) {	    		
	    		mHelper.getAppStateClient().updateState(cloudKey, my_app_state);
	    	}
	    	
	    }
	};
	

	
	// -------------------------------------------------------------------------------------------------------------------------------
	
	
	static int billboardChange;
	/**
	 * Rebuilt from playedAs at each round end and read only there.
	 */
	static boolean allCountriesPlayed;

	
	
}
