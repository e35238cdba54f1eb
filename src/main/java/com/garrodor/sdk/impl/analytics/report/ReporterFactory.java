package com.garrodor.sdk.impl.analytics.report;

import android.content.Context;
import android.text.TextUtils;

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
     * Maps the config "id" to a vendor. A missing id reads as 0, and 0 or any unknown id returns
     * null.
     */
    public static AbstractReporter createReporter(Context context, JSONObject analyticsConfig, boolean debug) {
        int vendorId = analyticsConfig.optInt("id");
        String pkName = null;
        switch (vendorId) {
            case 1:
                pkName = "com.appsflyer.AppsFlyerLib";
                break;
            case 2:
                pkName = "cn.thinkingdata.analytics.ThinkingAnalyticsSDK";
                break;
            case 3:
                pkName = "com.google.firebase.analytics.FirebaseAnalytics";
                break;
            case 4:
                pkName = "com.adjust.sdk.Adjust";
                break;
            case 5:
                break;
            default:
                break;
        }
        try {
            // For ids 1–4 the vendor SDK class must be loadable, or null is returned without
            // building the reporter. Id 5 needs no third-party class.
            if (!TextUtils.isEmpty(pkName)) {
                Class.forName(pkName);
            } else if (vendorId != 5) {
                return null;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        // The vendor constructors may throw. For example, AdjustReporter rejects a config without
        // app_token or event_tokens, and that exception reaches the caller.
        AbstractReporter reporter = null;
        if (vendorId == 1) {
            reporter = new AppsFlyerReporter(context, analyticsConfig, debug);
        } else if (vendorId == 2) {
            reporter = new ThinkingDataReporter(context, analyticsConfig);
        } else if (vendorId == 3) {
            reporter = new FirebaseReporter(context, analyticsConfig);
        } else if (vendorId == 4) {
            reporter = new AdjustReporter(context, analyticsConfig);
        } else if (vendorId == 5) {
            reporter = new LrBiReporter(context);
        }
        return reporter;
    }


}
