/*
 * Application entry point that installs MultiDex and sets the WebView data path in every process.
 * It then forwards each lifecycle callback to the PluginManager singleton, but only in the main
 * process. Each override calls the framework's super method first, so plugins see a fully attached
 * or created application.
 */
package com.zenvorio.gamety;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDex;

public class BaseGameApplication extends Application {
    @Override
    protected void attachBaseContext(Context contextBase) {
        super.attachBaseContext(contextBase);

        // Runs before the process check, so secondary processes can also load classes from extra
        // dex files.
        MultiDex.install(this);
        Utils.webviewSetPath(this);

        // Only the main process forwards to plugins; attachBaseContext passes both the application
        // and the raw base context.
        if (Utils.isMainProcess(this)) {
            Utils.log("BaseGameApplication MultiDex.install");
            PluginManager.getInstance().onApplicationAttachBaseContext(this, contextBase);
         }
        Utils.log("BaseGameApplication attachBaseContext " + Utils.getProcessName(this));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.log("BaseGameApplication onCreate " + Utils.getProcessName(this));

        // The same main-process filter is applied to every later callback, so plugins never run in
        // helper processes.
        if (Utils.isMainProcess(this)) {
            PluginManager.getInstance().onApplicationCreate(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (Utils.isMainProcess(this)) {
            PluginManager.getInstance().onApplicationConfigurationChanged(this, newConfig);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        if (Utils.isMainProcess(this)) {
            PluginManager.getInstance().onApplicationTerminate(this);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        if (Utils.isMainProcess(this)) {
            PluginManager.getInstance().onApplicationTrimMemory(this, level);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (Utils.isMainProcess(this)) {
            PluginManager.getInstance().onApplicationLowMemory(this);
        }
    }
}
