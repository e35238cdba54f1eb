package com.garrodor.sdk.core.event;

import android.app.Activity;

/**
 * 游戏Activity的生命周期事件
 */
public interface IActivityEvent {
    /**
     * @param params ON_ACTIVITY_RESULT: (Integer requestCode, Integer resultCode, Intent data);
     *               ON_NEW_INTENT: (Intent); ON_CONFIGURATION_CHANGED: (Configuration);
     *               ON_WINDOW_FOCUS_CHANGED: (Boolean);
     *               ON_REQUEST_PERMISSIONS_RESULT: (Integer requestCode, String[], int[])
     */
    void onActivityEvent(Activity activity, ActivityEventEnum eventType, Object... params);

    enum ActivityEventEnum {
        ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_RESTART, ON_DESTROY, ON_NEW_INTENT,
        ON_ACTIVITY_RESULT, ON_CONFIGURATION_CHANGED, ON_WINDOW_FOCUS_CHANGED,
        ON_REQUEST_PERMISSIONS_RESULT, ON_BACK_PRESSED
    }
}
