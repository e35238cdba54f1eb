/*
 * Defines every application and activity lifecycle hook a plug-in can receive, each with an empty
 * default. The activity hooks after onCreate take no activity argument. The activity given to
 * onCreate is therefore kept in mActivity for later hooks and helpers to use.
 */
package com.zenvorio.gamety;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 插件基类：PluginManager把应用和游戏Activity的生命周期转发给每个插件，插件按需重写
 */
public class PluginBase {
    /**
     * Null until onCreate runs; a subclass that overrides onCreate must call super or this stays
     * null.
     */
    protected Activity mActivity;

    /**
     * A null activity gives null instead of throwing.
     */
    public Application GetApplication(Activity activity) {
        return activity == null ? null : activity.getApplication();
    }

    public void onApplicationAttachBaseContext(Application application, Context base) {
    }

    public void onApplicationCreate(Application application) {
    }

    public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
    }

    public void onApplicationTerminate(Application application) {
    }

    public void onApplicationTrimMemory(Application application, int level) {
    }

    public void onApplicationLowMemory(Application application) {
    }

    public void attachBaseContext(Context context) {
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        mActivity = activity;
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onBackPressed() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onAttachedToWindow() {
    }

    public void finish() {
    }
}
