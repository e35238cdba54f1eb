package com.unity3d.player;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * STAND-IN for Unity's multi-window helper (see UnityPlayer). Resizable windows are allowed when
 * the activity's meta-data "unity.allow-resizable-window" says so.
 */
public final class MultiWindowSupport {
    private static boolean savedMultiWindowMode;

    private MultiWindowSupport() {
    }

    public static void saveMultiWindowMode(Activity activity) {
        savedMultiWindowMode = activity.isInMultiWindowMode();
    }

    public static boolean getAllowResizableWindow(Activity activity) {
        try {
            ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData != null && metaData.getBoolean("unity.allow-resizable-window");
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isMultiWindowModeChangedToTrue(Activity activity) {
        return !savedMultiWindowMode && activity.isInMultiWindowMode();
    }
}
