/*
 * Application class that forwards each lifecycle callback to the PluginManager singleton after
 * calling the superclass, but only in the main process. attachBaseContext installs MultiDex and
 * sets the WebView path in every process before the main-process plugin hook, so other processes
 * get only the superclass behaviour plus these two steps.
 */
package com.zenvorio.gamety;

import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDex;

import com.garrodor.sdk.impl.platform.LRApplication;

public class GameApplication extends LRApplication{
	@Override
	public void onCreate(){
		super.onCreate();
		Utils.log("BaseGameApplication onCreate " + Utils.getProcessName(this));
		if(Utils.isMainProcess(this)){
			PluginManager.getInstance().onApplicationCreate(this);
		}
	}

	@Override
	public void attachBaseContext(Context base){
		super.attachBaseContext(base);
		// Installed before any PluginManager call so that classes in secondary dex files can be
		// loaded.
		MultiDex.install(this);
		Utils.webviewSetPath(this);

		if(Utils.isMainProcess(this)){
			Utils.log("BaseGameApplication MultiDex.install");
			PluginManager.getInstance().onApplicationAttachBaseContext(this, base);
		}
		
		Utils.log("BaseGameApplication attachBaseContext " + Utils.getProcessName(this));
	}	 

	@Override
	public void onConfigurationChanged(Configuration config){
		super.onConfigurationChanged(config);
		if(Utils.isMainProcess(this)) {
			PluginManager.getInstance().onApplicationConfigurationChanged(this, config);
		}
	}

	@Override
	public void onTerminate(){
		super.onTerminate();
		if(Utils.isMainProcess(this)) {
			PluginManager.getInstance().onApplicationTerminate(this);
		}
	}

	@Override
	public void onTrimMemory(int level){
		super.onTrimMemory(level);
		if(Utils.isMainProcess(this)) {
			PluginManager.getInstance().onApplicationTrimMemory(this, level);
		}
	}

	@Override
	public void onLowMemory(){
		super.onLowMemory();
		if(Utils.isMainProcess(this)) {
			PluginManager.getInstance().onApplicationLowMemory(this);
		}
	}
}
