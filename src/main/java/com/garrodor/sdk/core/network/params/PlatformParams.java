/*
 * Supplies platform, user and analytics-vendor ids for every request. It reads them from the main
 * module, cast to IPlatform, and from LRAnalytics on each mapValue call, into one reused map.
 */
package com.garrodor.sdk.core.network.params;

import android.text.TextUtils;

import com.garrodor.sdk.component.network.request.IRequestParams;
import com.garrodor.sdk.core.common.Log;
import com.garrodor.sdk.core.entity.UserInfo;
import com.garrodor.sdk.core.framework.analytics.LRAnalytics;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsConst;
import com.garrodor.sdk.core.module.ModuleManager;
import com.garrodor.sdk.core.platform.IPlatform;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PlatformParams implements IRequestParams {

    private Map<String, String> mMap = new ConcurrentHashMap<>();

    private IPlatform getPlatform() {
        // Throws ClassCastException if the main module is not an IPlatform; both that and a null
        // module before install end in mapValue's catch.
        return (IPlatform) ModuleManager.getInstance().getMainModule();
    }

    @Override
    final public Map<String, String> mapValue() {
        try {
            IPlatform platformModule = getPlatform();
            mMap.put("plat_id", String.valueOf(platformModule.getPlatformId()));
            mMap.put("plat_vn", platformModule.getVersion());
            // Cleared first, so that after logout the user fields disappear instead of keeping the
            // previous user's values.
            mMap.remove("user_id");
            mMap.remove("token");
            UserInfo userInfo = getPlatform().getUserInfo();
            if (userInfo != null) {
                // An empty string stands in for a null or empty id or token, since
                // ConcurrentHashMap rejects null values.
                final String userId = TextUtils.isEmpty(userInfo.getId()) ? "" : userInfo.getId();
                final String token = TextUtils.isEmpty(userInfo.getToken()) ? "" : userInfo.getToken();
                mMap.put("user_id", userId);
                mMap.put("token", token);
            }
            // Vendor ids are only added, never removed, so a value from an earlier call remains if
            // the vendor later returns null.
            String appsFlyerId = LRAnalytics.getInstance().getVendorImpId(LRAnalyticsConst.Vendor.APPS_FLYER);
            if (appsFlyerId != null) {
                mMap.put("appsflyer_id", appsFlyerId);
            }
            String taId = LRAnalytics.getInstance().getVendorImpId(LRAnalyticsConst.Vendor.THINKING_DATA);
            if (taId != null) {
                mMap.put("ta_distinct_id", taId);
            }
            String firebaseId = LRAnalytics.getInstance().getVendorImpId(LRAnalyticsConst.Vendor.FIRE_BASE);
            if (firebaseId != null) {
                mMap.put("firebase_id", firebaseId);
                Log.d("firebase_id"+firebaseId);
            }
        } catch (Exception e) {
            // Any exception stops filling partway and returns the map with whatever was set so
            // far.
            e.printStackTrace();
        }
        return mMap;
    }
}
