/*
 * Carries the name and parameters of one tracked AppsFlyer event so the request result can be
 * logged alongside them. It holds no other state and never retries a failed request.
 */
package com.garrodor.sdk.impl.analytics.report.vendor;

import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.garrodor.sdk.core.common.Log;

import java.util.Map;

/**
 * description: AF事件上报的结果列表
 */
public final class AppsFlyerTrackListener implements AppsFlyerRequestListener {
    public final String eventName;

    /**
     * Raw map as given by the caller. It may be null, in which case both log lines print "null".
     */
    public final Map eventParams;

    public AppsFlyerTrackListener(String eventName, Map eventParams) {
        this.eventName = eventName;
        this.eventParams = eventParams;
    }

    /**
     * The numeric error code is not included in the log.
     */
    @Override
    public void onError(int code, String error) {
        Log.e("Analytics=> AF track name:" + eventName + " value:" + (eventParams != null ? eventParams.toString() : null) + " error:" + error);
    }

    @Override
    public void onSuccess() {
        Log.i("Analytics=> AF track name:" + eventName + " value:" + (eventParams != null ? eventParams.toString() : null) + " success");
    }
}
