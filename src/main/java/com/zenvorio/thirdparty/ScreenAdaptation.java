/*
 * Static helpers for full-screen display on screens with a display cutout. trySetFullScreen sets
 * window attributes and system UI flags, hasNotchInScreen reads the cutout from the decor view's
 * insets, and getNotchSize takes its value from the platform status bar dimension.
 */
package com.zenvorio.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * 全屏与刘海屏适配
 */
public final class ScreenAdaptation {
    private ScreenAdaptation() {
    }

    /** Hides the system bars and lets the content reach into the cutout. */
    public static void trySetFullScreen(Activity activity) {
        // The cutout layout mode exists only from Android P, so older versions get just the system
        // UI flags below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(params);
        }
        // IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide again, and the
        // LAYOUT_ flags lay content out as if the bars were absent.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    public static boolean hasNotchInScreen(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        // Root insets are null until the decor view is attached, so a call before the window is
        // shown returns false.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        return cutout != null && !cutout.getBoundingRects().isEmpty();
    }

    /** The height in pixels that a notch takes: the status bar's height. */
    public static int getNotchSize(Context context) {
        // getIdentifier returns 0 when the platform has no such dimen, and that maps to a size of
        // 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }
}
