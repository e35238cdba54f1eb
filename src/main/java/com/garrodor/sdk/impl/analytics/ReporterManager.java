/*
 * Process-wide singleton that owns the set of loaded vendor reporters and routes analytics calls
 * to them. loadVendors reads vendor configs from module params, puts ThinkingData first and
 * registers one reporter per vendor id. The vendor-targeted trackEvent checks the vendor, prefixes
 * the event name with the reporter's sessionTag and merges the platform id, user id and region
 * into a copy of the params before handing them to that reporter. The other calls pass straight
 * through to the shared ReporterSet.
 */
package com.garrodor.sdk.impl.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.garrodor.sdk.component.common.util.SPUtil;
import com.garrodor.sdk.core.analytics.DeeplinkCallback;
import com.garrodor.sdk.core.analytics.IAssignableAnalytics;
import com.garrodor.sdk.core.common.Log;
import com.garrodor.sdk.core.entity.CmpModel;
import com.garrodor.sdk.core.entity.UserInfo;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsConst;
import com.garrodor.sdk.core.framework.platform.LRPlatform;
import com.garrodor.sdk.core.module.ModuleInfo;
import com.garrodor.sdk.impl.analytics.report.AbstractReporter;
import com.garrodor.sdk.impl.analytics.report.ReporterFactory;
import com.garrodor.sdk.impl.analytics.report.ReporterSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReporterManager implements IAssignableAnalytics {
    /**
     * Volatile so that double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile ReporterManager instance;
    public final ReporterSet vendorRegistry = new ReporterSet();

    public static ReporterManager getInstance() {
        if (instance == null) {
            synchronized (ReporterManager.class) {
                if (instance == null) {
                    instance = new ReporterManager();
                }
            }
        }
        return instance;
    }

    @Override
    public final void trackEvent(int vendor, String name, Map value) {
        // 检查第三方统计类型是否支持
        if (!Arrays.asList(LRAnalyticsConst.Vendor.allVendors()).contains(vendor)) {
            Log.e(String.format("Analytics=>不支持的统计分析SDK(%d)", vendor));
            return;
        }
        AbstractReporter targetReporter = vendorRegistry.getReporter(vendor);
        if (targetReporter == null) {
            Log.w(String.format("Analytics=>使用统计分析SDK(%d)跟踪失败，实例为空", vendor));
            return;
        }
        String vendorName = targetReporter.getVendorName();

        // 如果找到了Reporter, 则根据其配置上传事件
        // 处理事件名前缀
        String eventName = (TextUtils.isEmpty(targetReporter.sessionTag)) ? name :
                (targetReporter.sessionTag + name);
        // 合并参数
        Map<String, Object> eventParams = new HashMap<String, Object>();
        if (value != null && !value.isEmpty()) {
            eventParams.putAll(value);
        }

        // 添加当前渠道
        eventParams.put("lr_platform_id", LRPlatform.getInstance().getPlatformId());

        // 添加当前渠道账号ID
        UserInfo user = LRPlatform.getInstance().getUserInfo();
        if (user != null) {
            // lr_user_id is added only when a user is logged in, and region only when a non-empty
            // global_region is stored.
            eventParams.put("lr_user_id", user.getId());
        }

        // 添加当前玩家所在的区域
        String region = SPUtil.standard().getString("global_region");
        if (!TextUtils.isEmpty(region)) {
            eventParams.put("region", region);
        }

        Log.i("Analytics=>trackEvent " + " vendor:" + vendorName + "  name:" + eventName + "  value:" + eventParams);
        targetReporter.trackEvent(eventName, eventParams);
    }


    /**
     * 加载渠道
     *
     * @param context 上下文
     */
    public final void loadVendors(Context context, ModuleInfo moduleInfo) {
        try {
            List<JSONObject> confs = new ArrayList<JSONObject>();
            JSONArray vendors = moduleInfo.getParams().getJSONArray("vendors");
            for (int i = 0; i < vendors.length(); i++) {
                JSONObject vendor = vendors.getJSONObject(i);
                // ThinkingData configs are inserted at the front so its reporter is created first:
                // configs [A, ThinkingData, B] are processed as [ThinkingData, A, B].
                if (LRAnalyticsConst.Vendor.THINKING_DATA == vendor.optInt("id")) {
                    confs.add(0, vendor);
                } else {
                    confs.add(vendor);
                }
            }
            for (JSONObject vendor : confs) {
                // A config without an id becomes -1 and is looked up and created under that id.
                int vendorId = vendor.optInt("id", -1);
                // 检查当前渠道是否已注册
                AbstractReporter reporter = vendorRegistry.getReporter(vendorId);
                // One reporter per vendor id: repeat loads, including those from onNewModuleInfo,
                // skip ids already registered.
                if (reporter != null) {
                    Log.w("Analytics=>" + reporter.getVendorName() + "统计分析SDK已加载，不能重复加载。");
                    continue;
                }
                // 创建并注册Reporter实例
                reporter = ReporterFactory.createReporter(context, vendor, moduleInfo.isDelayed());
                if (reporter != null) {
                    // optString yields an empty string when event_name_prefix is absent, which
                    // means no name prefix.
                    reporter.sessionTag = vendor.optString("event_name_prefix");
                    vendorRegistry.reporters.add(reporter);
                    Log.i("Analytics=>成功加载" + reporter.getVendorName() + "统计分析SDK"+(moduleInfo.isDelayed()?"(延迟模式)":""));
                } else {
                    Log.e(String.format("Analytics=>创建统计分析SDK(%d)实例失败", vendorId));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (vendorRegistry.reporters.isEmpty()) {
            Log.w("Analytics=>统计分析模块无效，因为没有加载成功的统计分析SDK");
        }
    }

    @Override
    public final void trackEvent(String name, Map value) {
        // Unlike the vendor-targeted overload, this sends to the whole registry without a prefix
        // or merged params.
        vendorRegistry.trackEvent(name, value);
    }

    @Override
    public final void logout() {
        vendorRegistry.logout();
    }

    @Override
    public final void setDeeplinkCallback(DeeplinkCallback callback) {
        vendorRegistry.setDeeplinkCallback(callback);
    }

    @Override
    public final void setUserId(String userId) {
        vendorRegistry.setUserId(userId);
    }

    @Override
    public final void startCmp(CmpModel cmpModel) {
        Log.i("ReporterManager startCmp");
        vendorRegistry.startCmp(cmpModel);
    }
}
