/*
 * A process-wide singleton holding the application Context and a global SpeechConfig. AudioGate
 * and SpeechRecognizer read it and fail when createUtility has not run.
 */
package com.altemex.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 语音 SDK 的全局对象：应用 Context、主线程 Handler 和全局参数（如 asr_app_key、asr_secret_key）。
 */
public class SpeechUtility {
    private static SpeechUtility utility;

    final Context context;
    final SpeechConfig config = new SpeechConfig();

    private SpeechUtility(Context context) {
        this.context = context;
    }

    public static String getVersion() {
        return "1.0.0";
    }

    public static synchronized SpeechUtility createUtility(Context context) {
        Context app = context.getApplicationContext();
        // Reuses the instance, and its parameters, while the application context matches; a
        // different context replaces it with a fresh, empty config.
        if (utility == null || utility.context != app) {
            utility = new SpeechUtility(app);
        }
        return utility;
    }

    public static SpeechUtility getUtility() {
        return utility;
    }

    public boolean setParameter(String key, String value) {
        return config.setParameter(key, value);
    }

    public Handler getMainHandler() {
        // Returns a new Handler on each call, always bound to the main Looper.
        return new Handler(Looper.getMainLooper());
    }
}
