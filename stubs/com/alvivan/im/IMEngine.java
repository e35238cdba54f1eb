package com.alvivan.im;

import android.util.Log;

/**
 * STAND-IN for the voice/IM SDK's engine, which can't be had: its log only, written to logcat.
 */
public final class IMEngine {
    public static void WriteLog(CommonConst.LogLevel level, String msg) {
        Log.e("IMEngine", level + " " + msg);
    }
}
