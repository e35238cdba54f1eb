/*
 * Debounces clicks with one static timestamp shared by all callers. A click inside the interval
 * after the last accepted click counts as fast and does not move the timestamp.
 */
package com.garrodor.sdk.component.common.util;

public class ClickUtils {
    private static final long DEFAULT_CLICK_INTERVAL = 1000;
    private static long lastClickTime;

    public static boolean isFastClick() {
        return isFastClick(DEFAULT_CLICK_INTERVAL);
    }

    public static boolean isFastClick(long interval) {
        long curClickTime = System.currentTimeMillis();
        // With the 1000 ms default, clicks at 0, 600 and 1100 ms give accepted, fast, accepted,
        // because 1100 − 0 ≥ 1000.
        if (curClickTime - lastClickTime < interval) {
            return true;
        }
        lastClickTime = curClickTime;
        return false;
    }
}
