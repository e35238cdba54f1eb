/*
 * One main-Looper Handler, created on first class load and shared across the process.
 */
package com.garrodor.sdk.component.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程Handler
 */
public final class HandlerUtil {
    public static final Handler defaultHandler = new Handler(Looper.getMainLooper());

    private HandlerUtil() {
    }
}
