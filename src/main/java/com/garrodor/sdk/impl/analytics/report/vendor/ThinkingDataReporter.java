/*
 * Sends analytics events to the ThinkingData SDK, built from an app ID and server URL in a JSON
 * config. An optional default time zone and clock calibration are applied before the shared
 * instance is created. Every tracked event gets the platform ID added, and user IDs map to
 * ThinkingData login and logout. AppsFlyerReporter reads getDistinctId to pass the ThinkingData
 * distinct ID to AppsFlyer.
 */
package com.garrodor.sdk.impl.analytics.report.vendor;

import android.content.Context;
import android.text.TextUtils;

import cn.thinkingdata.analytics.TDConfig;
import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;

import com.garrodor.sdk.core.analytics.DeeplinkCallback;
import com.garrodor.sdk.core.common.Log;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsConst;
import com.garrodor.sdk.core.framework.platform.LRPlatform;
import com.garrodor.sdk.impl.analytics.report.AbstractReporter;
import com.garrodor.sdk.impl.analytics.report.OnceEventTracker;

import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public final class ThinkingDataReporter extends AbstractReporter {

    public final ThinkingAnalyticsSDK thinkingSdk;

    @Override
    public int getVendorId() {
        return LRAnalyticsConst.Vendor.THINKING_DATA;
    }

    @Override
    public void trackEvent(String eventName, Map extraParams) {
        JSONObject extraProperties;
        if (extraParams != null) {
            // The map's entries are copied into a new JSONObject; null or empty params give an
            // object holding only platform_id.
            extraProperties = new JSONObject(extraParams);
        } else {
            extraProperties = new JSONObject();
        }
        try {
            // put replaces an existing key, so a caller-supplied platform_id is overwritten.
            extraProperties.put("platform_id", String.valueOf(LRPlatform.getInstance().getPlatformId()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        thinkingSdk.track(eventName, extraProperties);
    }

    @Override
    public void setUserId(String userId) {
        // Logout runs only when a previous ID exists and differs. A first call with a logs in
        // directly; b then logs out a and logs in b; repeating b logs in again without a logout.
        if (this.userId != null && !this.userId.equals(userId)) {
            thinkingSdk.logout();
        }
        this.userId = userId;
        thinkingSdk.login(userId);
    }

    @Override
    public void logout() {
        // this.userId is kept, so a later setUserId with a different ID logs out once more before
        // login.
        thinkingSdk.logout();
    }

    @Override
    public void setDeeplinkCallback(DeeplinkCallback callback) {

    }

    public ThinkingDataReporter(Context context, JSONObject config) {
        super(context);

        String appId = config.optString("app_id");
        String serverUrl = config.optString("server_url");
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(serverUrl))
            throw new IllegalArgumentException("ThinkingData初始化失败，app_id或server_url为空");
        TDConfig tdConfig = TDConfig.getInstance(context, appId, serverUrl);
        //时区设置
        String timezoneId = config.optString("timezone");
        if (!TextUtils.isEmpty(timezoneId)) {
            // getTimeZone returns GMT for an unrecognised ID, so a misspelt zone name sets GMT as
            // the default.
            TimeZone timeZone = TimeZone.getTimeZone(timezoneId);
            if (timeZone != null) {
                tdConfig.setDefaultTimeZone(timeZone);
                Log.i("Analytics=>ThinkingData TimeZone Id:" + timeZone.getID() + "  DisplayName:" + timeZone.getDisplayName());
            }
        }
        //时间校准
        long calibratedTime = config.optLong("timestamp");
        // optLong gives 0 for a missing or non-numeric timestamp, so calibration is skipped unless
        // a positive value is configured.
        if (calibratedTime > 0) {
            ThinkingAnalyticsSDK.calibrateTime(calibratedTime);
            Log.i("Analytics=>ThinkingData timestamp:" + calibratedTime);
        }
        thinkingSdk = ThinkingAnalyticsSDK.sharedInstance(tdConfig);
        OnceEventTracker.trackOnceEvent(this, "lr_first_open", null);
    }

    @Override
    public String getVendorName() {
        return "ThinkingData";
    }

    public String getDistinctId() {
        return thinkingSdk != null ? thinkingSdk.getDistinctId() : null;
    }
}
