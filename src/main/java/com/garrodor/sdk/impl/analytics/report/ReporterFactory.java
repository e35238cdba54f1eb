/*
 * Turns one vendor config object into a reporter. It reads the config's "id", checks that the
 * matching third-party SDK class can be loaded, then builds the reporter for that vendor. Unknown
 * ids and missing SDK classes give null. The LR_BI vendor skips the class check.
 */
package com.garrodor.sdk.impl.analytics.report;

import android.content.Context;
import android.text.TextUtils;

import com.garrodor.sdk.core.framework.analytics.LRAnalyticsConst;
import com.garrodor.sdk.impl.analytics.report.vendor.AdjustReporter;
import com.garrodor.sdk.impl.analytics.report.vendor.AppsFlyerReporter;
import com.garrodor.sdk.impl.analytics.report.vendor.FirebaseReporter;
import com.garrodor.sdk.impl.analytics.report.vendor.LrBiReporter;
import com.garrodor.sdk.impl.analytics.report.vendor.ThinkingDataReporter;

import org.json.JSONObject;

/**
 * description: 第三方数据上报渠道实例工厂
 */
public abstract class ReporterFactory {

    /**
     * debug reaches only the AppsFlyer reporter; AdjustReporter reads its own "debug" value from
     * the config.
     */
    public static AbstractReporter createReporter(Context context, JSONObject analyticsConfig, boolean debug) {
        // optInt returns 0 when "id" is absent or not a number.
        int vendorId = analyticsConfig.optInt("id");
        String pkName = null;
        switch (vendorId) {
            case LRAnalyticsConst.Vendor.APPS_FLYER:
                pkName = "com.appsflyer.AppsFlyerLib";
                break;
            case LRAnalyticsConst.Vendor.THINKING_DATA:
                pkName = "cn.thinkingdata.analytics.ThinkingAnalyticsSDK";
                break;
            case LRAnalyticsConst.Vendor.FIRE_BASE:
                pkName = "com.google.firebase.analytics.FirebaseAnalytics";
                break;
            case LRAnalyticsConst.Vendor.ADJUST:
                pkName = "com.adjust.sdk.Adjust";
                break;
            case LRAnalyticsConst.Vendor.LR_BI:
                break;
            default:
                break;
        }
        // Class.forName checks that the vendor SDK is present before any reporter class that
        // imports it is created, so a build without that SDK gets null instead of a class-loading
        // error later.
        try {
            if (!TextUtils.isEmpty(pkName)) {
                Class.forName(pkName);
            } else if (vendorId != LRAnalyticsConst.Vendor.LR_BI) {
                return null;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        // Constructor exceptions are not caught here. For example, AdjustReporter throws on a
        // missing app_token or an empty event_tokens.
        AbstractReporter reporter = null;
        if (vendorId == LRAnalyticsConst.Vendor.APPS_FLYER) {
            reporter = new AppsFlyerReporter(context, analyticsConfig, debug);
        } else if (vendorId == LRAnalyticsConst.Vendor.THINKING_DATA) {
            reporter = new ThinkingDataReporter(context, analyticsConfig);
        } else if (vendorId == LRAnalyticsConst.Vendor.FIRE_BASE) {
            reporter = new FirebaseReporter(context, analyticsConfig);
        } else if (vendorId == LRAnalyticsConst.Vendor.ADJUST) {
            reporter = new AdjustReporter(context, analyticsConfig);
        } else if (vendorId == LRAnalyticsConst.Vendor.LR_BI) {
            reporter = new LrBiReporter(context);
        }
        return reporter;
    }


}
