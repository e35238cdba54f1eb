/*
 * Receives AppsFlyer attribution and conversion results and only logs them: successes at info
 * level with the whole data map, failures at error level with the message. Nothing is stored or
 * passed on.
 */
package com.garrodor.sdk.impl.analytics.report.vendor;

import com.appsflyer.AppsFlyerConversionListener;
import com.garrodor.sdk.core.common.Log;

import java.util.Map;

/**
 * description: AppsFlyer数据转化监听器
 */
public final class AppsFlyerConversionDataListener implements AppsFlyerConversionListener {
    @Override
    public void onAppOpenAttribution(Map attributionData) {
        Log.i("Analytics=> AF onAppOpenAttribution:" + attributionData.toString());
    }

    @Override
    public void onAttributionFailure(String errorMessage) {
        Log.e("Analytics=> AF onAttributionFailure，" + errorMessage);
    }

    @Override
    public void onConversionDataFail(String errorMessage) {
        Log.e("Analytics=> AF onConversionDataFail，" + errorMessage);
    }

    @Override
    public void onConversionDataSuccess(Map conversionData) {
        Log.i("Analytics=> AF onConversionDataSuccess:" + conversionData.toString());
    }
}
