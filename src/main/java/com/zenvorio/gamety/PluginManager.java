/*
 * Owns one instance of each built-in plug-in, made in a fixed order inside a lazily built
 * singleton, and fans every lifecycle call out to the plug-in list in that order. The typed
 * getters return those same instances, so state set through a getter is the state the lifecycle
 * loop sees. Application callbacks and attachBaseContext are always forwarded. The other activity
 * callbacks depend on mCreated, which onCreate sets and onDestroy clears.
 */
package com.zenvorio.gamety;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * 插件管理：构造时创建所有插件，并把应用和游戏Activity的生命周期转发给它们。
 * Activity的回调只在onCreate之后、onDestroy之前转发，未通过启动检查的Activity不会转发。
 */
public final class PluginManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built manager to
     * other threads.
     */
    private static volatile PluginManager sInstance;

    private final SDK mSDK = new SDK();
    private final NativePlatform mNativePlatform = new NativePlatform();
    private final CommonSDK mCommonSDK = new CommonSDK();
    private final ShareBase mShareSDK = new ShareBase();
    private final ThinkingData mThinkingData = new ThinkingData();
    private final GameTurboManager mGameTurboManager = new GameTurboManager();
    private final Push mPush = new Push();
    private final TencentCloudCLS mTencentCloudCLS = new TencentCloudCLS();
    private final LRCrashReport mCrashReport = new LRCrashReport();
    private final TerSafeBase mTerSafe = new TerSafeBase();

    /**
     * Entry order is the order in which plug-ins receive callbacks: the built-ins first, then
     * anything added through RegisterPlugin.
     */
    private final List<PluginBase> mPlugins = new ArrayList<>();
    private Handler mHandler;
    /**
     * True only between an onCreate and the next onDestroy.
     */
    private boolean mCreated;

    /**
     * The unlocked first check avoids taking the lock once the instance exists; the second check
     * inside the lock stops two racing threads from each building one.
     */
    public static PluginManager getInstance() {
        if (sInstance == null) {
            synchronized (PluginManager.class) {
                if (sInstance == null) {
                    sInstance = new PluginManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Runs while sInstance is still null, because getInstance assigns it only after the
     * constructor returns. Plug-ins registered from here must therefore use the reference passed
     * to them rather than getInstance.
     */
    private PluginManager() {
        mPlugins.add(mSDK);
        mPlugins.add(mNativePlatform);
        mPlugins.add(mCommonSDK);
        mPlugins.add(mShareSDK);
        mPlugins.add(mThinkingData);
        mPlugins.add(mGameTurboManager);
        mPlugins.add(mPush);
        mPlugins.add(mTencentCloudCLS);
        mPlugins.add(mCrashReport);
        mPlugins.add(mTerSafe);
        // the GameTurboN plug-ins the manager found get the lifecycle calls too
        mGameTurboManager.RegisterPlugin(this);
    }

    /**
     * contains uses equals, so a plug-in already listed is skipped rather than getting every
     * callback twice. A plug-in added after onCreate misses that call and receives only the later
     * ones.
     */
    public void RegisterPlugin(PluginBase plugin) {
        if (!mPlugins.contains(plugin)) {
            mPlugins.add(plugin);
        }
    }

    /**
     * Each getter returns the single instance held in the list, typed as its base class where one
     * exists.
     */
    public SDKBase getSDK() {
        return mSDK;
    }

    public NativePlatform getNativePlatform() {
        return mNativePlatform;
    }

    public CommonSDK getCommonSDK() {
        return mCommonSDK;
    }

    public ShareBase getMobShareSDK() {
        return mShareSDK;
    }

    public ThinkingBase getThinkingDataSDK() {
        return mThinkingData;
    }

    public GameTurboManager getGameTurboManager() {
        return mGameTurboManager;
    }

    public PushBase getPushSDK() {
        return mPush;
    }

    public TencentCloudCLSBase getTencentCloudCLSSDK() {
        return mTencentCloudCLS;
    }

    public CrashReportBase getCrashReportSDK() {
        return mCrashReport;
    }

    public TerSafeBase getTerSafeSDK() {
        return mTerSafe;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * No plug-in has an exit hook, so the game may exit at once.
     */
    public boolean onGameExitPressed() {
        return true;
    }

    public void onGameExited() {
    }

    // ---------------------------------------------------------------- application

    public void onApplicationAttachBaseContext(Application application, Context base) {
        // Application callbacks ignore mCreated, since they come before and apart from any
        // activity.
        for (PluginBase plugin : mPlugins) {
            plugin.onApplicationAttachBaseContext(application, base);
        }
    }

    public void onApplicationCreate(Application application) {
        // The context is stored before the loop, so plug-ins can already use the Utils helpers
        // that depend on it during their own onApplicationCreate.
        Utils.setContext(application);
        for (PluginBase plugin : mPlugins) {
            plugin.onApplicationCreate(application);
        }
    }

    public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
        for (PluginBase plugin : mPlugins) {
            plugin.onApplicationConfigurationChanged(application, newConfig);
        }
    }

    public void onApplicationTerminate(Application application) {
        for (PluginBase plugin : mPlugins) {
            plugin.onApplicationTerminate(application);
        }
    }

    public void onApplicationTrimMemory(Application application, int level) {
        for (PluginBase plugin : mPlugins) {
            plugin.onApplicationTrimMemory(application, level);
        }
    }

    public void onApplicationLowMemory(Application application) {
        for (PluginBase plugin : mPlugins) {
            plugin.onApplicationLowMemory(application);
        }
    }

    // ---------------------------------------------------------------- activity

    public void attachBaseContext(Context context) {
        // Not gated, because attachBaseContext comes before onCreate in an activity's lifecycle.
        for (PluginBase plugin : mPlugins) {
            plugin.attachBaseContext(context);
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // The flag is raised before the loop, so a lifecycle call a plug-in triggers from its own
        // onCreate is forwarded too.
        mCreated = true;
        for (PluginBase plugin : mPlugins) {
            plugin.onCreate(activity, savedInstanceState);
        }
    }

    public void onStart() {
        // Every gated callback follows this pattern: with no onCreate seen, or after onDestroy,
        // the call reaches no plug-in.
        if (mCreated) {
            for (PluginBase plugin : mPlugins) {
                plugin.onStart();
            }
        }
    }

    public void onRestart() {
        if (mCreated) {
            for (PluginBase plugin : mPlugins) {
                plugin.onRestart();
            }
        }
    }

    public void onResume() {
        if (mCreated) {
            for (PluginBase plugin : mPlugins) {
                plugin.onResume();
            }
        }
    }

    public void onPause() {
        if (mCreated) {
            for (PluginBase plugin : mPlugins) {
                plugin.onPause();
            }
        }
    }

    public void onStop() {
        if (mCreated) {
            for (PluginBase plugin : mPlugins) {
                plugin.onStop();
            }
        }
    }

    public void onDestroy() {
        if (mCreated) {
            // Cleared before the loop, so a second onDestroy forwards nothing and any call a
            // plug-in triggers from its onDestroy is dropped.
            mCreated = false;
            for (PluginBase plugin : mPlugins) {
                plugin.onDestroy();
            }
        }
    }

    public void onNewIntent(Intent intent) {
        if (mCreated) {
            for (PluginBase plugin : mPlugins) {
                plugin.onNewIntent(intent);
            }
        }
    }

    /**
     * Every plug-in sees every result, so each one must check the request code against its own.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCreated) {
            for (PluginBase plugin : mPlugins) {
                plugin.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * The same fan-out applies here: each plug-in must pick out its own request codes.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mCreated) {
            for (PluginBase plugin : mPlugins) {
                plugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (mCreated) {
            for (PluginBase plugin : mPlugins) {
                plugin.onConfigurationChanged(newConfig);
            }
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (mCreated) {
            for (PluginBase plugin : mPlugins) {
                plugin.onWindowFocusChanged(hasFocus);
            }
        }
    }

    public void onBackPressed() {
        if (mCreated) {
            for (PluginBase plugin : mPlugins) {
                plugin.onBackPressed();
            }
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (mCreated) {
            for (PluginBase plugin : mPlugins) {
                plugin.onSaveInstanceState(outState);
            }
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (mCreated) {
            for (PluginBase plugin : mPlugins) {
                plugin.onRestoreInstanceState(savedInstanceState);
            }
        }
    }

    public void onAttachedToWindow() {
        if (mCreated) {
            for (PluginBase plugin : mPlugins) {
                plugin.onAttachedToWindow();
            }
        }
    }

    /**
     * A finish that arrives after onDestroy reaches no plug-in.
     */
    public void finish() {
        if (mCreated) {
            for (PluginBase plugin : mPlugins) {
                plugin.finish();
            }
        }
    }
}
