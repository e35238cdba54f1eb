/*
 * Holds an app id, server URL and event time zone.
 */
package cn.thinkingdata.analytics;

import android.content.Context;

import java.util.TimeZone;

/**
 * STAND-IN for ThinkingData's config (see ThinkingAnalyticsSDK).
 */
public final class TDConfig {
    final String appId;
    final String serverUrl;
    TimeZone timeZone = TimeZone.getDefault();

    private TDConfig(String appId, String serverUrl) {
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        return new TDConfig(appId, serverUrl);
    }

    public void setDefaultTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }
}
