/*
 * Ensures one instance per app id.
 */
package cn.thinkingdata.analytics;

import android.content.Context;

/**
 * STAND-IN for ThinkingData's entry point (see ThinkingAnalyticsSDK).
 */
public final class TDAnalytics {
    private TDAnalytics() {
    }

    public static void init(Context context, String appId, String serverUrl) {
        ThinkingAnalyticsSDK.sharedInstance(TDConfig.getInstance(context, appId, serverUrl));
    }
}
