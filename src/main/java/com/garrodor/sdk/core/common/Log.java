/*
 * Static facade over one shared Logger tagged LRSdk; each method forwards to it.
 */
package com.garrodor.sdk.core.common;

import com.garrodor.sdk.component.log.Logger;

/**
 * SDK的日志，级别与android.util.Log相同，低于设定级别的不打印
 */
public final class Log {
    /**
     * Starts at INFO, so d output is not printed until setLogPriority lowers the level, e.g. to
     * android.util.Log.DEBUG.
     */
    private static final Logger sLogger = new Logger.Builder().tag("LRSdk").priority(android.util.Log.INFO).build();

    private Log() {
    }

    public static void setLogPriority(int priority) {
        sLogger.setPriority(priority);
    }

    public static void d(String message) {
        sLogger.d(message);
    }

    public static void i(String message) {
        sLogger.i(message);
    }

    public static void w(String message) {
        sLogger.w(message);
    }

    public static void e(String message) {
        sLogger.e(message);
    }
}
