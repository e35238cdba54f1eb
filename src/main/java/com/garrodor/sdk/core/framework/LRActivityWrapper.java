/*
 * Forwards each lifecycle callback of the game's Activity to the ActivityEventManager singleton,
 * sending an ActivityEventEnum value plus the callback's own arguments. Every public method goes
 * through dispatch, which is the one place the manager is reached. Observers therefore see events
 * in the order the Activity calls these static methods.
 */
package com.garrodor.sdk.core.framework;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.garrodor.sdk.core.event.ActivityEventManager;
import com.garrodor.sdk.core.event.IActivityEvent.ActivityEventEnum;

/**
 * 游戏Activity的生命周期转发给ActivityEventManager的观察者
 */
public final class LRActivityWrapper {
    /**
     * The private constructor means only the static methods are used.
     */
    private LRActivityWrapper() {
    }

    /**
     * Packs the extra arguments into the varargs array in declaration order, and observers must
     * read them by position. For example, ON_ACTIVITY_RESULT carries [requestCode, resultCode,
     * data], with the two ints autoboxed to Integer.
     */
    private static void dispatch(Activity activity, ActivityEventEnum event, Object... params) {
        ActivityEventManager.getInstance().onActivityEvent(activity, event, params);
    }

    public static void onStart(Activity activity) {
        // No extra arguments are passed, so observers receive an empty params array.
        dispatch(activity, ActivityEventEnum.ON_START);
    }

    public static void onResume(Activity activity) {
        dispatch(activity, ActivityEventEnum.ON_RESUME);
    }

    public static void onPause(Activity activity) {
        dispatch(activity, ActivityEventEnum.ON_PAUSE);
    }

    public static void onStop(Activity activity) {
        dispatch(activity, ActivityEventEnum.ON_STOP);
    }

    public static void onRestart(Activity activity) {
        dispatch(activity, ActivityEventEnum.ON_RESTART);
    }

    public static void onDestroy(Activity activity) {
        dispatch(activity, ActivityEventEnum.ON_DESTROY);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        dispatch(activity, ActivityEventEnum.ON_NEW_INTENT, intent);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        dispatch(activity, ActivityEventEnum.ON_ACTIVITY_RESULT, requestCode, resultCode, data);
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        dispatch(activity, ActivityEventEnum.ON_CONFIGURATION_CHANGED, newConfig);
    }

    public static void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        // hasFocus is boxed to Boolean in the params array.
        dispatch(activity, ActivityEventEnum.ON_WINDOW_FOCUS_CHANGED, hasFocus);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        dispatch(activity, ActivityEventEnum.ON_REQUEST_PERMISSIONS_RESULT, requestCode, permissions, grantResults);
    }

    public static void onBackPressed(Activity activity) {
        dispatch(activity, ActivityEventEnum.ON_BACK_PRESSED);
    }
}
