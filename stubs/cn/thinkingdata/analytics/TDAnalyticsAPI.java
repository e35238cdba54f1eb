package cn.thinkingdata.analytics;

import org.json.JSONObject;

/**
 * STAND-IN for ThinkingData's per-app calls (see ThinkingAnalyticsSDK); calls for an app id that
 * was never initialized are dropped, as the SDK drops them.
 */
public final class TDAnalyticsAPI {
    private TDAnalyticsAPI() {
    }

    public static void track(String eventName, JSONObject properties, String appId) {
        ThinkingAnalyticsSDK sdk = ThinkingAnalyticsSDK.get(appId);
        if (sdk != null) {
            sdk.track(eventName, properties);
        }
    }

    public static void login(String accountId, String appId) {
        ThinkingAnalyticsSDK sdk = ThinkingAnalyticsSDK.get(appId);
        if (sdk != null) {
            sdk.login(accountId);
        }
    }

    public static void logout(String appId) {
        ThinkingAnalyticsSDK sdk = ThinkingAnalyticsSDK.get(appId);
        if (sdk != null) {
            sdk.logout();
        }
    }

    public static void flush(String appId) {
        ThinkingAnalyticsSDK sdk = ThinkingAnalyticsSDK.get(appId);
        if (sdk != null) {
            sdk.flush();
        }
    }
}
