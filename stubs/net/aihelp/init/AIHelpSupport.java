package net.aihelp.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import net.aihelp.config.ApiConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;
import net.aihelp.ui.listener.OnMessageCountArrivedCallback;

/**
 * STAND-IN for the AIHelp customer-service SDK (the served 4.2.6 lacks the callback shape the code
 * uses; the service itself can't be had). It keeps what the app hands it: init succeeds once the
 * app key, domain and app id are given; user info and language are stored; show() records the
 * entrance and user it would open the chat for and logs it; unread-count polling answers the
 * number of agent messages it holds, which stays 0 with no agent. Only the members the project
 * calls.
 */
public final class AIHelpSupport {
    private static final String TAG = "AIHelp(stand-in)";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static boolean initialized;
    private static String initMessage = "not initialized";
    /** The user the chat would open for; null after resetUserInfo. */
    public static UserConfig userConfig;
    public static String language;
    /** The entrance of the last show(), null until then. */
    public static ApiConfig lastShown;
    public static int unreadCount;

    private AIHelpSupport() {
    }

    public static void init(Context context, String appKey, String domain, String appId) {
        initialized = context != null && notEmpty(appKey) && notEmpty(domain) && notEmpty(appId);
        initMessage = initialized ? "ok" : "app key, domain and app id are required";
    }

    /** Answers on the main thread, as the SDK does, once init has run. */
    public static void setOnAIHelpInitializedCallback(final OnAIHelpInitializedCallback callback) {
        final boolean success = initialized;
        final String message = initMessage;
        MAIN.post(() -> callback.onAIHelpInitialized(success, message));
    }

    public static void resetUserInfo() {
        userConfig = null;
    }

    public static void updateUserInfo(UserConfig config) {
        userConfig = config;
    }

    public static void updateSDKLanguage(String sdkLanguage) {
        language = sdkLanguage;
    }

    public static void startUnreadMessageCountPolling(final OnMessageCountArrivedCallback callback) {
        MAIN.post(() -> callback.onMessageCountArrived(unreadCount));
    }

    public static void show(ApiConfig config) {
        if (!initialized) {
            Log.w(TAG, "show before init");
            return;
        }
        lastShown = config;
        Log.i(TAG, "show entrance " + config.entranceId + " for user " + (userConfig == null ? null : userConfig.userId));
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
