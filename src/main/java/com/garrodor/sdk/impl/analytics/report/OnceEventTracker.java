/*
 * Sends an event through one reporter at most once per stored flag. The flag lives in SPUtil
 * storage under a key built from the reporter's class name and the event name, and is set only
 * after trackEvent returns. Before sending, it copies the caller's values and adds two device ids.
 * For vendors other than ThinkingData it also adds the ThinkingData distinct id (when that
 * reporter exists) and the Android id.
 */
package com.garrodor.sdk.impl.analytics.report;

import android.provider.Settings;
import android.text.TextUtils;

import com.garrodor.sdk.component.common.util.DeviceUtil;
import com.garrodor.sdk.component.common.util.SPUtil;
import com.garrodor.sdk.core.common.Log;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsConst;
import com.garrodor.sdk.impl.analytics.ReporterManager;
import com.garrodor.sdk.impl.analytics.report.vendor.ThinkingDataReporter;

import java.util.HashMap;

/**
 * description: 只需要上报一次的事件跟踪器
 */
public abstract class OnceEventTracker {
    /**
     * 跟踪一次性事件
     *
     * @param reporter Abstract数据上报对象
     * @param name     事件名称
     * @param value    事件值
     */
    public static void trackOnceEvent(AbstractReporter reporter, String name, HashMap value) {
        if (null == reporter || TextUtils.isEmpty(name)) {
            Log.e("Analytics=>trackOnceEvent跟踪失败, reporter or name is null");
            return;
        }
        // Example: AdjustReporter with "lr_first_open" gives the key
        // "AdjustReporter_lr_first_open". Because the key uses the class name, renaming a reporter
        // class makes its once-events fire again.
        final String key = reporter.getClass().getSimpleName() + "_" + name;
        final boolean flag = SPUtil.standard().getBoolean(key);
        if (!flag) {
            // Copying leaves the caller's map unchanged and lets value be null.
            final HashMap newMap = new HashMap<>();
            if (value != null) {
                newMap.putAll(value);
            }

            if (LRAnalyticsConst.Vendor.THINKING_DATA != reporter.getVendorId()) {
                AbstractReporter reporterTa = ReporterManager.getInstance().vendorRegistry.getReporter(LRAnalyticsConst.Vendor.THINKING_DATA);
                if (reporterTa != null) {
                    // The cast relies on the reporter registered under THINKING_DATA being a
                    // ThinkingDataReporter.
                    String distinctId = ((ThinkingDataReporter) reporterTa).getDistinctId();
                    newMap.put("ta_distinct_id", distinctId);

                }
                // android_id is added only for non-ThinkingData vendors, while the two device ids
                // below go to every vendor.
                String androidId = Settings.Secure.getString(reporter.context.getContentResolver(), Settings.Secure.ANDROID_ID);
                newMap.put("android_id", androidId);
            }

            String lrDeviceId = DeviceUtil.getUUID(reporter.context);
            newMap.put("lr_device_id", lrDeviceId);
            String uniDeviceId = DeviceUtil.getOneKey(reporter.context);
            newMap.put("uni_device_id", uniDeviceId);
            reporter.trackEvent(name, newMap);

            // The flag is set after trackEvent, so an exception from trackEvent leaves it unset
            // and the event is tried again next time. A reporter that returns without sending
            // still gets the flag set.
            SPUtil.standard().set(key, true);

            Log.i("Analytics=>trackOnceEvent  vendor:" + reporter.getVendorName() + "  name:" + name + "  value:" + newMap);
        }
    }
}
