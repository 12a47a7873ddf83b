/*
 * Hosts the game's drawing view in a fullscreen portrait window, attaches a banner ad, and starts
 * a Chartboost session and a GameHelper for the games and app-state clients. Both helpers are
 * stored on the canvas, and the lifecycle methods forward their events to them. mRelogin is first
 * set in onPause, so the GameHelper only gets onStart on restarts after the first pause. After
 * sign-in, state key 0 is loaded, and a successful result is handed as bytes to the active player.
 * Every method reads myCanvas, so onCreate must have run first.
 */
package com.galsaria.soccer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.chartboost.sdk.Chartboost;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.appstate.OnStateLoadedListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.plus.PlusClient;
import com.galsaria.game.GameHelper;

public class Startup extends Activity
    implements GameHelper.GameHelperListener,
    OnStateLoadedListener {

    /**
     * Found in onCreate; it carries the ad view, Chartboost instance, GameHelper and keyboard flag
     * that the other methods share.
     */
    public myCanvas myCanvas;
    /**
     * Stays false until the first onPause, so the first onStart skips the GameHelper's onStart.
     */
    protected boolean mRelogin = false;

    /** all the clients that are used */
    protected int mRequestedClients = CLIENT_GAMES | CLIENT_APPSTATE;

    /** requests the APPSTATE client */
    public final static int CLIENT_APPSTATE = 0x04;
    /** requests the PLUS client */
    public final static int CLIENT_PLUS = 0x02;
    /** requests the GAMES client */
    public final static int CLIENT_GAMES = 0x01;
    /** requests the ALL clients */
    public final static int CLIENT_ALL = 0x07;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and later, this re-hides the system bars whenever they come back.
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // A cleared FULLSCREEN bit means the status bar is showing again, so the
                    // immersive flags are re-applied.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN      // hide status bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }

                }
            });
        }
        setContentView(R.layout.main);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The main layout must contain a myCanvas view with id graphics, or this cast fails.
        myCanvas = (myCanvas) findViewById(R.id.graphics);

        myCanvas.advert = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
        // The banner starts out hidden, and only its visibility changes after that.
        myCanvas.advert.setVisibility(View.GONE);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.mainLayout);

        layout.addView(myCanvas.advert);

        // The size is in pixels, 320 by 50, pinned to the bottom centre of the main layout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(320, 50);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
        myCanvas.advert.setLayoutParams(params);
        myCanvas.advert.loadAd(new AdRequest());

        // The shared instance is kept on the canvas so the canvas and the lifecycle methods call
        // the same object.
        myCanvas._cb = Chartboost.sharedChartboost();
        String appId = "YOUR_CHARTBOOST_APP_ID";
        String appSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";
        myCanvas._cb.onCreate(this, appId, appSignature, null);
        myCanvas._cb.startSession();

        // Initial keyboard state; checkKeyboard recomputes it with a device-specific rule when the
        // configuration changes.
        if (getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            myCanvas.keyBoardOut = true;
        } else {
            myCanvas.keyBoardOut = false;
        }

        myCanvas.setParentActivity(this);
        // A recreated activity hands its saved state to the canvas, which restores it on its first frame.
        myCanvas.pendingState = savedInstanceState;
        myCanvas.setKeepScreenOn(true);
        // For example, versionName 1.2 gives "v1.2", and a failed lookup gives "v??".
        myCanvas.myVersion = "v" + getSoftwareVersion();
        
        // create the GameHelper.
        myCanvas.mHelper = new GameHelper(this);
        // mRequestedClients is 0x01 | 0x04 = 0x05, the games and app-state clients; this activity
        // receives the sign-in callbacks.
        myCanvas.mHelper.setup(this, mRequestedClients);

        // enable debug logging (for a production application, you should set
        // this to false).
        myCanvas.mHelper.enableDebugLog(false, "opdebug");
    }

    // ///////////////////////
    // Activity LIFECYCLE events, forwarded to Chartboost and the GameHelper.
    // ///////////////////////


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The flags are re-applied each time focus returns, because a dialog or app switch can
            // bring the bars back.
            if (hasFocus) getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN      // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Chartboost gets onStart and a new session on every start, not only the first.
        myCanvas._cb.onStart(this);
        myCanvas._cb.startSession();
        // On the first start the helper was just set up in onCreate, so its onStart only runs
        // after a pause.
        if (mRelogin) myCanvas.mHelper.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Music is freed in onPause, so it is reloaded and restarted here, but only when GameState
        // is 42 or 43.
        if (myCanvas.GameState == 42 || myCanvas.GameState == 43) {
            myCanvas.getMusic();
            myCanvas.playBackground();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        myCanvas.freeMusic();
        // Marks that a later onStart must reconnect the GameHelper.
        mRelogin = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        myCanvas._cb.onStop(this);
        // Pairs with the helper's onStart in onStart; that call runs only when mRelogin is set.
        myCanvas.mHelper.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myCanvas._cb.onDestroy(this);
    }

    /**
     * Chartboost returns true when it has closed an interstitial, which consumes the back press.
     */
    @Override
    public void onBackPressed() {
        // If an interstitial is on screen, close it. Otherwise, continue as normal.
        if (!myCanvas._cb.onBackPressed())
            super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        // The GameHelper needs this result to finish a sign-in that went through another activity.
        myCanvas.mHelper.onActivityResult(requestCode, responseCode, intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The canvas writes its own state, which comes back through pendingState when the activity
        // is recreated.
        myCanvas.saveState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The keyboard state may have changed, so keyOut is worked out again.
        checkKeyboard();
    }

    public void checkKeyboard() {
        // On devices whose name contains R800, visible navigation keys also count as the keyboard
        // being out.
        if (Build.DEVICE.contains("R800")) {
            if (getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO
                || getResources().getConfiguration().navigationHidden == Configuration.NAVIGATIONHIDDEN_NO) {
                myCanvas.keyBoardOut = true;
            } else {
                myCanvas.keyBoardOut = false;
            }
        } else {
            // for other devices, only an open hardware keyboard counts
            myCanvas.keyBoardOut = false;
            if (getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
                myCanvas.keyBoardOut = true;
            }
        }
    }


    /**
     * Reads this package's versionName and returns "??" if the package manager cannot find the
     * package.
     */
    public String getSoftwareVersion() {
        PackageInfo pInfo;
        String myVersion;

        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            myVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            myVersion = "??";
        }

        return myVersion;
    }

    // ///////////////////////
    // Various GAME Helpers
    // ///////////////////////
    /** Returns the GamesClient object. */
    protected GamesClient getGamesClient() {
        // These delegates all reach the GameHelper through the canvas.
        return myCanvas.mHelper.getGamesClient();
    }

    /** Returns the AppStateClient object. */
    protected AppStateClient getAppStateClient() {
        return myCanvas.mHelper.getAppStateClient();
    }

    /** Returns the PlusClient object. */
    protected PlusClient getPlusClient() {
        return myCanvas.mHelper.getPlusClient();
    }

    /** Returns whether the user is signed in. */
    protected boolean isSignedIn() {
        return myCanvas.mHelper.isSignedIn();
    }

    /** Signs out and disconnects from the APIs. */
    public void signOut() {
        myCanvas.mHelper.signOut();
    }

    /** Shows an alert with a title and message. */
    protected void showAlert(String title, String message) {
        myCanvas.mHelper.showAlert(title, message);
    }

    /**
     * Shows an alert with the specified message.
     */
    protected void showAlert(String message) {
        myCanvas.mHelper.showAlert(message);
    }

    /**
     * Enables or disables debug logging with the given tag.
     */
    protected void enableDebugLog(boolean enabled, String tag) {
        myCanvas.mHelper.enableDebugLog(enabled, tag);
    }

    /**
     * Gets the invitation ID from the GameHelper.
     */
    protected String getInvitationId() {
        return myCanvas.mHelper.getInvitationId();
    }

    /**
     * Reconnect the clients indicated by the given clientTypes bitmask.
     */
    protected void reconnectClients(int whichClients) {
        myCanvas.mHelper.reconnectClients(whichClients);
    }

    /**
     * Assembles all the scopes needed for the APIs currently in use.
     */
    protected String getScopes() {
        return myCanvas.mHelper.getScopes();
    }

    /**
     * Whether or not a sign-in error occurred.
     */
    protected boolean hasSignInError() {
        return myCanvas.mHelper.hasSignInError();
    }

    /**
     * Gets the SignInError caused when an attempt to connect failed.
     */
    protected ConnectionResult getSignInError() {
        return myCanvas.mHelper.getSignInError();
    }


    /**
     * Sets both progress messages that the GameHelper shows.
     */
    protected void setSignInMessages(String signingInMessage, String signingOutMessage) {
        myCanvas.mHelper.setSigningInMessage(signingInMessage);
        myCanvas.mHelper.setSigningOutMessage(signingOutMessage);
    }

    @Override
    public void onSignInFailed() {
        // Do nothing, yet.
    }

    @Override
    public void onSignInSucceeded() {
        // Requests state key 0; the result comes back asynchronously to onStateLoaded on this
        // activity.
        myCanvas.mHelper.getAppStateClient().loadState(this,0);
    }

    @Override
    public void onStateLoaded(int statusCode, int stateKey, byte[] data) {
         // Only status 0 passes the data on to the active player; any other status is ignored.
         switch (statusCode) {
            case 0:
                // success
                myCanvas.activePlayer.cloudUpdate(data);
                break;
        }
    }

    @Override
    public void onStateConflict(int stateKey, String resolvedVersion, byte[] localData, byte[] serverData) {
    }
}
