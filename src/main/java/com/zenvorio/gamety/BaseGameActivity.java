/*
 * Hosts a Unity player in a full-screen activity and forwards lifecycle, input, memory and
 * configuration callbacks both to Unity and to the PluginManager singleton. onCreate first lays a
 * white cover with a centered logo over the content, may finish early for a duplicate launcher
 * start, a forced privacy screen or a permission request, and only then builds the UnityPlayer and
 * re-adds the splash over it. A Timer ticking every 50 ms, with its work run on the UI thread,
 * fades the logo in, holds it until openCGShowNode is called, fades it out and then messages
 * Unity. Progress and error overlays are added on top of the content, and a Handler made at
 * construction lets other code pause or resume Unity through the static instance.
 */
package com.zenvorio.gamety;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvorio.thirdparty.ScreenAdaptation;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.MultiWindowSupport;
import com.unity3d.player.UnityPlayer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Each override calls super and then PluginManager, so a subclass that overrides one without
 * calling super leaves both Unity and the plugins unaware of that event.
 */
public class BaseGameActivity extends Activity implements IUnityPlayerLifecycleEvents {
    /**
     * Null until onCreate passes every early exit and the native init, and null again after
     * onDestroy; every use in this class checks for null first.
     */
    protected UnityPlayer mUnityPlayer;
    /**
     * Assigned in onCreate right after the duplicate-launch check, so it can point at an activity
     * that then finishes for privacy or permissions; the launch handler uses it only to reach the
     * UI thread.
     */
    static protected BaseGameActivity mBaseGameActivity;
    /**
     * Built during field initialization, before mTimer and the other fields further down, and
     * handed to PluginManager in onCreate once Unity exists.
     */
    protected Handler mHandler = createLaunchHandler();
    protected ProgressBar mProgressBar;
    protected TextView mDetailErrorTextView;
    protected TextView mErrorTextView;
    /**
     * Keeps at most ten non-empty reasons, oldest first; showErrorAndDetail drops index 0 before
     * adding an eleventh.
     */
    protected ArrayList<String> mErrors = new ArrayList<>();

    protected ImageView mCoverSplashView;
    protected ImageView mLogoSplashView;

    /**
     * Counts taps on the error line across every showErrorAndDetail and closeError call; the
     * detail panel needs 20 taps before it can appear.
     */
    protected int mErrorClickCount = 0;

    /**
     * Becomes true once a UnityPlayer has been built in onCreate; nothing in this class sets it
     * back to false.
     */
    private static boolean mIsInitUnityPlayer;
    public static boolean IsInitUnityPlayer() {
        return mIsInitUnityPlayer;
    }

    /**
     * Milliseconds spent in the current logo phase, advanced by TIMER_INTERVAL on each tick and
     * reset to 0 at each phase change.
     */
    private int mRecordTime;
    /**
     * The three phase flags are set together by setLogoState so that at most one is true; being
     * boxed, they must be assigned by resetLogoAmin before the first tick, or unboxing them would
     * throw.
     */
    private Boolean mIsStartLogo;
    private Boolean mIsLogoTime;
    private Boolean mIsEndLogo;
    /**
     * Gate for leaving the hold phase: the logo stays fully opaque past LOGO_TIME until this
     * becomes true.
     */
    private Boolean mIsOpenCGShowNode;
    /**
     * Returns null until some instance has run onCreate past the duplicate-launch check.
     */
    public static BaseGameActivity getBaseGameActivity()
    {
        return mBaseGameActivity;
    }
    /**
     * These static accessors need no activity instance; each one returns whatever PluginManager
     * currently holds.
     */
    public static SDKBase getSDK() {
        return PluginManager.getInstance().getSDK();
    }

    public static NativePlatform getNativePlatform() {
        return PluginManager.getInstance().getNativePlatform();
    }

    public static CommonSDK getCommonSDK() {
        return PluginManager.getInstance().getCommonSDK();
    }

    public static ShareBase getMobShareSDK() {
        return PluginManager.getInstance().getMobShareSDK();
    }

    public static ThinkingBase getThinkingDataSDK() {
        return PluginManager.getInstance().getThinkingDataSDK();
    }

    public static GameTurboManager getGameTurboManager() {
        return PluginManager. getInstance(). getGameTurboManager();
    }

    /**
     * Posting to mHandler runs closeCoverSplash on the thread the handler belongs to, so callers
     * on other threads can hide the splash without touching views directly.
     */
    public void hideCoverSplash()
    {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                closeCoverSplash();
            }
        });
    }


    public boolean onGameExitPressed() {
        return PluginManager.getInstance().onGameExitPressed();
    }

    public void onGameExited() {
        PluginManager.getInstance().onGameExited();
    }
    /**
     * A null extra counts as empty, and the Utils launch text is always appended after it; a
     * subclass can override this to change what is written back into the intent.
     */
    protected String updateUnityCommandLineArguments(String cmdLine) {
        // An ordinary launcher start has no "unity" extra.
        return (cmdLine == null ? "" : cmdLine) + Utils.getLaunchCmdLine(this);
    }
    /**
     * Android calls this before onCreate, so PluginManager has the base context before any plugin
     * callback arrives.
     */
    @Override
    public void attachBaseContext(Context context){
        super.attachBaseContext(context);
        PluginManager.getInstance().attachBaseContext(context);
    };

    @Override
    protected void onCreate(Bundle bundle) {
        // Must run before any content is set, which is why it precedes super.onCreate and the
        // splash.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(bundle);
        ScreenAdaptation.trySetFullScreen(this);
        // Clears the logo flags before showCoverSplash can start the timer that reads them.
        resetLogoAmin();
        // This first call lays the splash over empty content, so it shows even when onCreate
        // finishes early below.
        showCoverSplash();

        // A launcher MAIN intent reaching an instance that is not the root of its task means the
        // app is already running; finishing brings the user back to the running copy.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        mBaseGameActivity = this;
        // Privacy runs before permissions; each check starts its own activity and returns true,
        // and this activity then finishes without building Unity.
        if(isShowForcePrivacy(this)){
            finish();
            return;
        }
        if(checkPermissions()){
            finish();
            return;
        }

        // Written back into the intent's "unity" extra so the combined command line is in place
        // before the UnityPlayer is constructed.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);

        // If the native init fails, the activity stays open with only the splash, mUnityPlayer
        // stays null and the init flag stays false.
        if (!AppProcessInnerSoDll.getInstance().init(this)) {
            return;
        }
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        mIsInitUnityPlayer = true;
        // setContentView replaced the content views, so the splash is added again on top of Unity;
        // the logo view already exists, so no second timer task is scheduled.
        showCoverSplash();
        // Plugins get onCreate only after Unity exists, and they receive the handler that accepts
        // the pause and resume messages.
        PluginManager.getInstance().onCreate(this,bundle);
        PluginManager.getInstance().setHandler(mHandler);
        // Removes any progress or error overlay left in place; with none present these calls do
        // nothing.
        closeProgressBar();
        closeError();

    }
    @Override
    public void onUnityPlayerUnloaded(){
        Log.e("GameSDK","BaseGameActivity onUnityPlayerUnloaded");
        moveTaskToBack(true);
    }
    @Override
    public void onUnityPlayerQuitted(){
        Log.e("GameSDK","BaseGameActivity onUnityPlayerQuitted");
    }
    @Override
    protected void onNewIntent(Intent intent) {
        Log.e("GameSDK","BaseGameActivity onNewIntent");
        // To support deep linking, we need to make sure that the client can get access to
        // the last sent intent. The clients access this through a JNI api that allows them
        // to get the intent set on launch. To update that after launch we have to manually
        // replace the intent with the one caught here.
        setIntent(intent);
        // Unity sees the new intent only if it was built, but plugins always receive it.
        if(null != mUnityPlayer) mUnityPlayer.newIntent(intent);
        PluginManager.getInstance().onNewIntent(intent);
    }

    // Quit Unity
    @Override
    protected void onDestroy() {
        Log.e("GameSDK","BaseGameActivity onDestroy");
        // Unity is destroyed and the field cleared before super.onDestroy; plugins are notified
        // last.
        if (mUnityPlayer != null) {
            mUnityPlayer.destroy();
            mUnityPlayer = null;
        }
        // A java.util.Timer cannot be restarted after cancel(), so the logo timer stops only here,
        // where the activity ends: a stop in the background leaves the logo to finish. This also
        // covers an activity that finishes inside onCreate, which gets no onStop.
        mTimer.cancel();
        super.onDestroy();

        PluginManager.getInstance().onDestroy();
    }

    // Pause Unity
    @Override
    protected void onPause() {
        Log.e("GameSDK","BaseGameActivity onPause");
        Log.e("GameSDK","Top Activity is " + Utils.getTopActivityClassName(this));
        super.onPause();

        // In a resizable multi-window setup Unity keeps running while paused. It is paused in
        // onStop instead; plugins still hear the pause.
        MultiWindowSupport.saveMultiWindowMode(this);

            if (MultiWindowSupport.getAllowResizableWindow(this)) {
                PluginManager.getInstance().onPause();
                return;
            }

        // Focus loss is reported before the pause, the same order the launch handler's message 5
        // uses; the log line times the pause call.
        if (mUnityPlayer != null) {
            Log.e("GameSDK","BaseGameActivity mUnityPlayer pause");
            long costTime = System.currentTimeMillis();
            mUnityPlayer.onWindowFocusChanged(false);
            mUnityPlayer.pause();
            Log.e("GameSDK","BaseGameActivity mUnityPlayer pause cost " + (System.currentTimeMillis() - costTime));
        }


        PluginManager.getInstance().onPause();
    }

    // Resume Unity
    @Override
    protected void onResume() {
        Log.e("GameSDK","BaseGameActivity onResume");
        super.onResume();

            // Unity's resume is skipped here only for resizable windows that did not just switch
            // into multi-window mode; onStart resumes those. Plugins still hear the resume.
            if ((MultiWindowSupport.getAllowResizableWindow(this)) && (!MultiWindowSupport.isMultiWindowModeChangedToTrue(this))) {
                PluginManager.getInstance().onResume();
                return;
            }

        if (mUnityPlayer != null) {
            Log.e("GameSDK","BaseGameActivity mUnityPlayer resume");
            mUnityPlayer.resume();
        }

        PluginManager.getInstance().onResume();
    }

    @Override
    public void onBackPressed() {
        Log.e("GameSDK","BaseGameActivity onBackPressed");
        // Plugins hear the back press only after the default handling has run.
        super.onBackPressed();

        PluginManager.getInstance().onBackPressed();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.e("GameSDK","BaseGameActivity onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);

        PluginManager.getInstance().onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onLowMemory() {
        Log.e("GameSDK","BaseGameActivity onLowMemory");
        super.onLowMemory();
        if (mUnityPlayer != null)
            mUnityPlayer.lowMemory();
    }

    // Trim memory, in most cases it'd be nice to free memory here
    @Override
    public void onTrimMemory(int level) {
        Log.e("GameSDK","BaseGameActivity onTrimMemory");
        super.onTrimMemory(level);
        // Only the critical running level frees Unity memory; every other level is just logged and
        // passed to super.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL && null != mUnityPlayer)
            mUnityPlayer.lowMemory();
    }

    // This ensures the layout will be correct.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        Utils.log("BaseGameActivity onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        Utils.log("BaseGameActivity onConfigurationChanged screenHeightDp: "+newConfig.screenHeightDp);
        Utils.log("BaseGameActivity onConfigurationChanged screenWidthDp: "+newConfig.screenWidthDp);
        Utils.log("BaseGameActivity onConfigurationChanged orientation: "+newConfig.orientation);
        if(null != mUnityPlayer) mUnityPlayer.configurationChanged(newConfig);

        // The real metrics include the system bars; they and the adjusted sizes from Utils are
        // only logged.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metric);
        Utils.log("BaseGameActivity onConfigurationChanged width: "+metric.widthPixels+" height: "+metric.heightPixels);
        Utils.log("BaseGameActivity onConfigurationChanged convert width: "+Utils.AdjustScreenSize(newConfig, metric, true) + " height: "+Utils.AdjustScreenSize(newConfig, metric, false));
        PluginManager.getInstance().onConfigurationChanged(newConfig);
    }

    // Notify Unity of the focus change.
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.e("GameSDK","BaseGameActivity onWindowFocusChanged " + hasFocus);
        super.onWindowFocusChanged(hasFocus);
        if (mUnityPlayer != null) {
            Log.e("GameSDK","BaseGameActivity mUnityPlayer onWindowFocusChanged " + hasFocus);
            mUnityPlayer.windowFocusChanged(hasFocus);
        }

        PluginManager.getInstance().onWindowFocusChanged(hasFocus);
    }

    // For some reason the multiple keyevent type is not supported by the ndk.
    // Force event injection by overriding dispatchKeyEvent().
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_MULTIPLE events go straight to Unity; all others take normal dispatch, which
        // can end in onKeyDown or onKeyUp below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE && null != mUnityPlayer)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)     { return null != mUnityPlayer && mUnityPlayer.injectEvent(event); }
    /**
     * Each handler returns false while no UnityPlayer exists, which lets the platform apply its
     * default handling.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)   { return null != mUnityPlayer && mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event)          { return null != mUnityPlayer && mUnityPlayer.injectEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event) { return null != mUnityPlayer && mUnityPlayer.injectEvent(event); }

    @Override
    public void onStop() {
        Log.e("GameSDK","BaseGameActivity onStop");

        super.onStop();
        // Plugins hear the stop in every window mode, but Unity is paused here only for resizable
        // windows, whose pause onPause skips.
        PluginManager.getInstance().onStop();
            if (!MultiWindowSupport.getAllowResizableWindow(this)) {
                return;
            }
            if (mUnityPlayer != null) {
                Log.e("GameSDK","BaseGameActivity mUnityPlayer pause");
                mUnityPlayer.pause();
            }
    }

    @Override
    public void onStart() {
        Log.e("GameSDK","BaseGameActivity onStart");
        super.onStart();

        // Mirror of onStop: Unity is resumed here only for resizable windows.
        PluginManager.getInstance().onStart();
            if (!MultiWindowSupport.getAllowResizableWindow(this)) {
                return;
            }
            if (mUnityPlayer != null) {
                Log.e("GameSDK","BaseGameActivity mUnityPlayer resume");
                mUnityPlayer.resume();
            }
    }

    @Override
    public void onRestart() {
        Log.e("GameSDK","BaseGameActivity onRestart");
        super.onRestart();

        PluginManager.getInstance().onRestart();
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        Log.e("GameSDK","BaseGameActivity onActivityResult");
        super.onActivityResult(requestCode,resultCode,data);
        // Permissions are checked again after any result; if they are still needed, the request
        // activity starts again and this one finishes before plugins see the result.
        if(checkPermissions()){
            finish();
            return;
        }
        PluginManager.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        Log.e("GameSDK","BaseGameActivity onSaveInstanceState");
        super.onSaveInstanceState(bundle);

        PluginManager.getInstance().onSaveInstanceState(bundle);
    }

    @Override public void onAttachedToWindow() {
        Log.e("GameSDK","BaseGameActivity onAttachedToWindow");
        super.onAttachedToWindow();

        PluginManager.getInstance().onAttachedToWindow();
    }

    @Override public void finish() {
        Log.e("GameSDK","BaseGameActivity finish");
        // Every early exit in onCreate comes through here, so plugins get finish even when
        // PluginManager.onCreate never ran.
        super.finish();

        PluginManager.getInstance().finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e("GameSDK","BaseGameActivity onRequestPermissionsResult");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PluginManager.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    /**
     * A true result means the request activity has been started and the caller is expected to
     * finish.
     */
    boolean checkPermissions(){
        if(Utils.getAppIsNeedRequestPermissions(this)){
            startPermissionsRequestActivity();
            return true;
        }
        return false;
    }
    void startPermissionsRequestActivity () {
        Log.e("GameSDK","BaseGameActivity startPermissionsRequestActivity");
        Intent intent = new Intent(this, PermissionsRequestActivity.class);
        startActivity(intent);
    }

    /**
     * The SDK decides using the passed activity, but the privacy screen is always started from
     * this one.
     */
    boolean isShowForcePrivacy(final Activity activity){
        if (getSDK().isShowForcePrivacy(activity)) {
            Log.e("GameSDK","BaseGameActivity ShowForcePrivacyActivity");
            Intent intent = new Intent(this, ShowForcePrivacyActivity.class);
            startActivity(intent);
            return true;
        }
        return false;
    }

    void showCoverSplash() {
        // May be called more than once; views are built only when their fields are null, and later
        // calls just re-add the existing ones.
        Log.e("GameSDK","BaseGameActivity showCoverSplash");
        try {
            if(mCoverSplashView == null) {
                mCoverSplashView = new ImageView(this);
                mCoverSplashView.setBackgroundColor(Color.parseColor("#ffffff"));
                mCoverSplashView.setScaleType(ImageView.ScaleType.CENTER);
                // Twice the display size in each direction, so the white cover overfills the
                // screen in either orientation.
                int w = this.getResources().getDisplayMetrics().widthPixels * 2;
                int h = this.getResources().getDisplayMetrics().heightPixels * 2;
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
                mCoverSplashView.setLayoutParams(lp);
            }
            addContentView(mCoverSplashView, mCoverSplashView.getLayoutParams());
            // If the asset is missing, open throws and the catch below leaves only the white
            // cover, with no logo and no timer.
            InputStream logoStream = this.getAssets().open("zenvorio_base_splash_icon.png");
            long costTime = System.currentTimeMillis();
            if(logoStream != null) {
                if(mLogoSplashView == null) {
                    Bitmap logoImg = BitmapFactory.decodeStream(logoStream);
                    // Scales by the smaller of the display-to-1920x1080 ratios: a 2400x1080
                    // display gives min(1.25, 1.0) = 1.0, so a 600x300 logo stays 600x300, while
                    // 1280x720 gives 0.667 and about 400x200.
                    float widthRa = this.getResources().getDisplayMetrics().widthPixels*1.0f / 1920;
                    float heightRa = this.getResources().getDisplayMetrics().heightPixels*1.0f / 1080;
                    float adjustRatio = Math.min(widthRa,heightRa);
                    int adjustLogoImgW = (int)(adjustRatio * logoImg.getWidth());
                    int adjustLogoImgH = (int)(adjustRatio * logoImg.getHeight()) ;
                    Bitmap zoomedLogoImg = Bitmap.createScaledBitmap(logoImg, adjustLogoImgW, adjustLogoImgH, true);
                    mLogoSplashView = new ImageView(this);
                    mLogoSplashView.setImageBitmap(zoomedLogoImg);
                    mLogoSplashView.setScaleType(ImageView.ScaleType.CENTER);
                    FrameLayout.LayoutParams logoLp = new FrameLayout.LayoutParams(adjustLogoImgW, adjustLogoImgH);
                    logoLp.gravity = Gravity.CENTER;
                    mLogoSplashView.setLayoutParams(logoLp);
                    // The logo starts fully transparent and the timer fades it in, once per logo
                    // view: adding the same view again must not schedule a second tick.
                    mLogoSplashView.setImageAlpha(0);
                    startLogoAmin();
                }
                // Closed only on the path that got here; an exception above skips this.
                logoStream.close();
                addContentView(mLogoSplashView, mLogoSplashView.getLayoutParams());
                Log.e("GameSDK","BaseGameActivity showCoverSplash logo cost " + (System.currentTimeMillis() - costTime));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Clears all phases, the show gate and the elapsed time; startLogoAmin runs this too, so an
     * openCGShowNode call made before the timer starts is lost.
     */
    void resetLogoAmin() {
        mIsStartLogo = false;
        mIsLogoTime = false;
        mIsEndLogo = false;
        mIsOpenCGShowNode = false;
        mRecordTime = 0;
    }
    void setLogoState(Boolean isStart, Boolean isTime, Boolean isEnd) {
        mIsStartLogo = isStart;
        mIsLogoTime = isTime;
        mIsEndLogo = isEnd;
    }
    void startLogoAmin() {
        Log.e("GameSDK","BaseGameActivity startLogoAmin");
        resetLogoAmin();
        setLogoState(true, false, false);
        // Runs with no delay and then every TIMER_INTERVAL ms on the Timer's own thread; each tick
        // hands its work to the UI thread, so the flags and the logo view are touched only there.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Boolean finish = false;
                        // The int time divided by the float ALPHA_TIME is float division. Fade-in
                        // reaches 1.0 at 300 ms and switches to hold on the 350 ms tick; hold ends
                        // on the first tick past 2500 ms, at 2550 ms, once the gate is open;
                        // fade-out reaches 0 at 300 ms and finishes at 350 ms.
                        mRecordTime += TIMER_INTERVAL;
                        float alphaRatio = 0.0f;
                        if (mIsStartLogo) {
                            alphaRatio = mRecordTime / ALPHA_TIME;
                            if (alphaRatio > 1.0f) {
                                setLogoState(false, true, false);
                                mRecordTime = 0;
                                alphaRatio = 1.0f;
                            }
                            else {
                                alphaRatio = 1.0f * alphaRatio;
                            }
                        }
                        else if (mIsLogoTime) {
                            alphaRatio = 1.0f;
                            if (mRecordTime > LOGO_TIME && mIsOpenCGShowNode) {
                                setLogoState(false, false, true);
                                mRecordTime = 0;
                            }
                        }
                        else if (mIsEndLogo) {
                            alphaRatio = 1.0f - mRecordTime / ALPHA_TIME;
                            if (alphaRatio < 0.0f) {
                                setLogoState(false, false, false);
                                alphaRatio = 0.0f;
                                finish = true;
                            }
                        }

                        // closeCoverSplash may already have nulled the view while the timer keeps
                        // ticking.
                        if (mLogoSplashView != null)
                            mLogoSplashView.setImageAlpha((int)(alphaRatio * 255.0f));

                        // A tick already posted to the UI thread when the timer is cancelled sees
                        // all phase flags false and only keeps alpha at 0.
                        if (finish) {
                            Log.e("GameSDK","BaseGameActivity Action_ShowNextLogoImg");
                            String message = "1";
                            // Sent once, when the fade-out drops below zero; the hold phase never
                            // ends unless openCGShowNode has been called.
                            Utils.unitySendMessage("ActionShowNextLogoImg", message);
                            mTimer.cancel();
                        }
                    }
                });
            }
        }, 0, TIMER_INTERVAL);
    }
    void openCGShowNode() {
        Log.e("GameSDK","BaseGameActivity openCGShowNode");
        // Only opens the gate; the logo leaves the hold phase on the next tick past LOGO_TIME.
        mIsOpenCGShowNode = true;
    }
    void closeCoverSplash() {
        // The SDK is told first, even when neither view exists; both views are then detached and
        // nulled, while the logo timer keeps running until its own finish or onDestroy.
        Log.e("GameSDK","BaseGameActivity closeCoverSplash");
        getSDK().OnCloseCoverSplash();
        try {
            if (mCoverSplashView != null){
                //  Remove ImageView from ["Splash"] UILayer
                if (mCoverSplashView.getParent() != null) {
                    ((ViewGroup)mCoverSplashView.getParent()).removeView(mCoverSplashView);
                }
                mCoverSplashView = null;
            }

            if (mLogoSplashView != null){
                //  Remove ImageView from ["Splash"] UILayer
                if (mLogoSplashView.getParent() != null) {
                    ((ViewGroup)mLogoSplashView.getParent()).removeView(mLogoSplashView);
                }
                mLogoSplashView = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Every logo tick and onDestroy use this single timer.
     */
    protected final Timer mTimer = new Timer();
    /**
     * Tick period in milliseconds; ALPHA_TIME and LOGO_TIME below are also in milliseconds.
     */
    protected final int TIMER_INTERVAL = 50;
    protected final float ALPHA_TIME = 300.0f;
    protected final float LOGO_TIME = 2500.0f;

    void showProgress(int value) {
        // The bar is built lazily on the first call and reused after that, so only the first call
        // sets its layout.
        if (mProgressBar == null) {
            // It is 100 px narrower than the display, anchored at the bottom centre with a margin
            // of 5% of the display height, and stretched to twice its height.
            int w = this.getResources().getDisplayMetrics().widthPixels - 100;
            mProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
            mProgressBar.setMinimumWidth(w);
            mProgressBar.setMinimumHeight(40);
            mProgressBar.setScaleY(2f);

            mProgressBar.getProgressDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            lp.bottomMargin = (int) (this.getResources().getDisplayMetrics().heightPixels * 0.05f);
            mProgressBar.setLayoutParams(lp);
            addContentView(mProgressBar, lp);
        }

        // ProgressBar clamps the value to its range, which is 0 to 100 by default.
        mProgressBar.setProgress(value);
    }

    void closeProgressBar() {
        // Detaches the bar and clears the field, so the next showProgress builds a new one.
        try {
            if (mProgressBar != null) {
                if (mProgressBar.getParent() != null) {
                    ((ViewGroup)mProgressBar.getParent()).removeView(mProgressBar);
                }
                mProgressBar = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    void showErrorAndDetail(String errorStr, String reason) {

        // reason must not be null because length() is called on it; an empty reason skips the list
        // but still updates the error line below.
        if (reason.length() != 0) {
            if (mErrors.size() >= 10) {
                mErrors.remove(0);
            }
            mErrors.add(reason);
        }


        if (mDetailErrorTextView == null) {
            int w = this.getResources().getDisplayMetrics().widthPixels - 100;
            int h = (int) (this.getResources().getDisplayMetrics().heightPixels * 0.8f);
            mDetailErrorTextView = new TextView(this);
            // The detail panel starts invisible and unclickable; only taps on the error line
            // reveal it.
            mDetailErrorTextView.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            mDetailErrorTextView.setSingleLine(false);
            mDetailErrorTextView.setMaxLines(100);
            mDetailErrorTextView.setTextSize(11);
            mDetailErrorTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            lp.bottomMargin = (int) (this.getResources().getDisplayMetrics().heightPixels * 0.15f);
            mDetailErrorTextView.setLayoutParams(lp);
            mDetailErrorTextView.setVisibility(View.INVISIBLE);
            mDetailErrorTextView.setClickable(false);
            addContentView(mDetailErrorTextView, lp);
        }

        if (mErrorTextView == null) {
            int w = this.getResources().getDisplayMetrics().widthPixels - 100;
            mErrorTextView = new TextView(this);
            mErrorTextView.setSingleLine(true);
            mErrorTextView.setGravity(Gravity.CENTER);
            mErrorTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // From the 20th tap on, the report is rebuilt from mErrors on every tap, and
                    // even counts show the panel: tap 20 shows it, tap 21 hides it, tap 22 shows
                    // it again.
                    mErrorClickCount ++;
                    if (mErrorClickCount < 20) {
                        return;
                    }
                    StringBuilder report = new StringBuilder();
                    for (String error : mErrors) {
                        report.append(error);
                        report.append("\n");
                    }
                    mDetailErrorTextView.setText(report.toString());
                    mDetailErrorTextView.setVisibility(mErrorClickCount % 2 == 0 ? View.VISIBLE : View.INVISIBLE);
                }
            });
            // A fixed 60 px tall single line, placed 10% of the display height above the bottom.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, 60);
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            lp.bottomMargin = (int) (this.getResources().getDisplayMetrics().heightPixels * 0.1f);
            mErrorTextView.setLayoutParams(lp);
            mErrorTextView.setClickable(true);
            addContentView(mErrorTextView, lp);
        }

        // Only the text changes on later calls; both views keep the layout from their first
        // creation.
        mErrorTextView.setText(errorStr);
    }

    void closeError() {
        // Both views are detached and cleared, but mErrors and mErrorClickCount are kept, so after
        // 20 earlier taps the next error line toggles the panel on its first tap.
        try {
            if (mErrorTextView != null) {
                if (mErrorTextView.getParent() != null) {
                    ((ViewGroup)mErrorTextView.getParent()).removeView(mErrorTextView);
                }
                mErrorTextView = null;
            }

            if (mDetailErrorTextView != null) {
                if (mDetailErrorTextView.getParent() != null) {
                    ((ViewGroup)mDetailErrorTextView.getParent()).removeView(mDetailErrorTextView);
                }
                mDetailErrorTextView = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    Handler createLaunchHandler() {
        // The no-argument Handler binds to the looper of the thread constructing the activity.
        // Only what values 4 and 5 do anything; every other message is ignored.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Resume Unity
                    case 4: {
                        Log.e("GameSDK","BaseGameActivity ForceUnityResume");
                        // Only the static instance is checked here; the runnable itself checks
                        // this activity's own mUnityPlayer.
                        if(mBaseGameActivity==null){ break; }
                        mBaseGameActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                if (null != mUnityPlayer) {
                                    Log.e("GameSDK","BaseGameActivity ForceUnityResume resume");
                                    mUnityPlayer.resume();
                                }
                            }
                        });
                        break;
                    }
                    // Pause and then resume Unity
                    case 5: {
                        Log.e("GameSDK","BaseGameActivity ForceUnityResume");
                        // Unlike case 4, it also returns early when Unity is not yet built, and it
                        // checks again inside the runnable.
                        if(mBaseGameActivity==null || mUnityPlayer==null){ break; }
                        mBaseGameActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                if (null != mUnityPlayer) {
                                    Log.e("GameSDK","BaseGameActivity ForceUnityResume resume");
                                    // Focus loss, pause and resume all run in one UI-thread step,
                                    // so nothing can run between the pause and the resume.
                                    mUnityPlayer.onWindowFocusChanged(false);
                                    mUnityPlayer.pause();
                                    Log.e("GameSDK","BaseGameActivity ForceUnityResume Pause");
                                    mUnityPlayer.resume();
                                    Log.e("GameSDK","BaseGameActivity ForceUnityResume Resume");
                                }
                            }
                        });
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        };
        return handler;
    }
}
