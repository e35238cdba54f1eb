/*
 * Reporter registered under the LR_BI vendor ID. Its tracking, logout and deep-link methods do
 * nothing, so events routed to it are dropped here; only its ID and name return values.
 */
package com.garrodor.sdk.impl.analytics.report.vendor;

import android.content.Context;

import com.garrodor.sdk.core.analytics.DeeplinkCallback;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsConst;
import com.garrodor.sdk.impl.analytics.report.AbstractReporter;

import java.util.Map;

public final class LrBiReporter extends AbstractReporter {

    /**
     * setUserId and startCmp are not overridden here and come from AbstractReporter.
     */
    public LrBiReporter(Context context) {
        super(context);
    }

    @Override
    public int getVendorId() {
        return LRAnalyticsConst.Vendor.LR_BI;
    }

    @Override
    public void trackEvent(String eventName, Map extraParams) {
    }

    @Override
    public void logout() {
    }

    @Override
    public void setDeeplinkCallback(DeeplinkCallback callback) {

    }

    @Override
    public String getVendorName() {
        return "lr_bi";
    }
}
