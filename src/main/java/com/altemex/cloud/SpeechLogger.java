/*
 * Static, process-wide log gate over android.util.Log that filters by priority before printing.
 */
package com.altemex.cloud;

import android.util.Log;

/**
 * 语音 SDK 日志。logLevel 是 android.util.Log 的优先级，低于它的日志不输出。
 */
public class SpeechLogger {
    public static final String TAG = "AltemexCloud";
    /**
     * Defaults to INFO, which suppresses debug output; setting Log.WARN would also suppress log(),
     * while error() would still print.
     */
    public static int logLevel = Log.INFO;

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (logLevel <= Log.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void log(String tag, String msg) {
        if (logLevel <= Log.INFO) {
            Log.i(tag, msg);
        }
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        if (logLevel <= Log.ERROR) {
            Log.e(tag, msg);
        }
    }
}
