/*
 * Fans each IAnalytics call out to every reporter in the list, in list order, logging the vendor
 * name first. The list is public and filled by whoever owns this set. getReporter returns the
 * first reporter with a given vendor id, and the deeplink callback goes only to AppsFlyer
 * reporters.
 */
package com.garrodor.sdk.impl.analytics.report;

import com.garrodor.sdk.core.analytics.DeeplinkCallback;
import com.garrodor.sdk.core.analytics.IAnalytics;
import com.garrodor.sdk.core.common.Log;
import com.garrodor.sdk.core.entity.CmpModel;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsConst;

import java.util.ArrayList;
import java.util.Map;

/**
 * description: 第三方数据统计上报SDK集合
 */
public final class ReporterSet implements IAnalytics {
    /**
     * There is no duplicate check. Two reporters with the same vendor id both receive calls, but
     * getReporter only finds the first one.
     */
    public final ArrayList<AbstractReporter> reporters = new ArrayList<>();

    /**
     * 获取渠道SDK实例
     *
     * @param vendorId 渠道ID
     */
    public AbstractReporter getReporter(int vendorId) {
        // Linear scan that returns null when no reporter matches. OnceEventTracker and
        // AdjustReporter check for null before casting the result.
        for (AbstractReporter reporter : reporters) {
            if (reporter.getVendorId() == vendorId) {
                return reporter;
            }
        }
        return null;
    }

    @Override
    public void logout() {
        for (AbstractReporter reporter : reporters) {
            Log.i("Analytics=>logout vendor:" + reporter.getVendorName());
            reporter.logout();
        }
    }

    @Override
    public void setDeeplinkCallback(DeeplinkCallback callback) {
        Log.i("ReporterSet setDeeplinkCallback " + reporters.size());
        for (AbstractReporter reporter : reporters) {
            Log.i("Analytics=>setDeeplinkCallback  vendor:" + reporter.getVendorName());
            // Only AppsFlyer reporters receive the callback; the others are skipped even though
            // they implement the method.
            if (reporter.getVendorId() == LRAnalyticsConst.Vendor.APPS_FLYER) {
                reporter.setDeeplinkCallback(callback);
            }
        }
    }

    @Override
    public void setUserId(String userId) {
        for (AbstractReporter reporter : reporters) {
            Log.i("Analytics=>setUserId  vendor:" + reporter.getVendorName() + "  userId:" + userId);
            reporter.setUserId(userId);
        }
    }

    @Override
    public void startCmp(CmpModel cmp) {
        Log.i("ReporterSet startCmp " + reporters.size());
        for (AbstractReporter reporter : reporters) {
            Log.i("Analytics=>startCmp  vendor:" + reporter.getVendorName());
            reporter.startCmp(cmp);
        }
    }

    @Override
    public void trackEvent(String name, Map value) {
        for (AbstractReporter reporter : reporters) {
            Log.i("Analytics=>trackEvent  vendor:" + reporter.getVendorName() + "  name:" + name + "  value:" + (value != null ? value.toString() : null));
            // The same map instance goes to every reporter, and an exception from one reporter
            // stops the loop before the ones after it.
            reporter.trackEvent(name, value);
        }
    }
}
