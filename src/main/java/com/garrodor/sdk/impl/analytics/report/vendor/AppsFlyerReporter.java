/*
 * Forwards analytics calls to the AppsFlyer SDK singleton. It starts the SDK from a JSON config
 * and renames the host's lr_ events and parameters to AppsFlyer ones before logging. The
 * constructor and setUserId both look up the ThinkingData reporter in ReporterManager's registry,
 * so ThinkingData IDs reach AppsFlyer only if that reporter is registered first. When the config
 * carries afTmpId, the constructor leaves the SDK unstarted. startCmp then applies GDPR consent,
 * performs the start and requests the first-open event.
 */
package com.garrodor.sdk.impl.analytics.report.vendor;

import android.content.Context;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConsent;
import com.appsflyer.AppsFlyerLib;
import com.garrodor.sdk.component.common.util.DeviceUtil;
import com.garrodor.sdk.core.analytics.DeeplinkCallback;
import com.garrodor.sdk.core.common.Log;
import com.garrodor.sdk.core.common.SdkContext;
import com.garrodor.sdk.core.entity.CmpModel;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsConst;
import com.garrodor.sdk.impl.analytics.ReporterManager;
import com.garrodor.sdk.impl.analytics.report.AbstractReporter;
import com.garrodor.sdk.impl.analytics.report.OnceEventTracker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class AppsFlyerReporter extends AbstractReporter {
    public AppsFlyerReporter(Context context, JSONObject config, boolean autoInit) {
        super(context);
        // optString yields an empty string for a missing key, so only dev_key is mandatory; an
        // absent af_store or afTmpId just switches its feature off.
        String devKey = config.optString("dev_key");
        String afStore = config.optString("af_store");
        String tmpId = config.optString("afTmpId");
        if (TextUtils.isEmpty(devKey))
            throw new IllegalArgumentException("AppsFlyer初始化失败，dev_key为空");
        AppsFlyerConversionDataListener afListener = new AppsFlyerConversionDataListener();
        if (!TextUtils.isEmpty(afStore)) {
            Log.i("Analytics=>AF outOfSore " + afStore);
            AppsFlyerLib.getInstance().setOutOfStore(afStore);
        }
        // The registry entry for THINKING_DATA is cast to ThinkingDataReporter, so it must be that
        // type. Its distinct ID and the device key are attached as additional data before init
        // runs.
        AbstractReporter reporter = ReporterManager.getInstance().vendorRegistry.getReporter(LRAnalyticsConst.Vendor.THINKING_DATA);
        if (reporter != null) {
            Map<String, Object> additionalData = new HashMap<>();
            ThinkingDataReporter taReporter = (ThinkingDataReporter) reporter;
            additionalData.put("ta_distinct_id", taReporter.getDistinctId());
            Log.i("Analytics=>AF TA_DISTINCT_ID " + taReporter.getDistinctId());
            additionalData.put("uni_device_id", DeviceUtil.getOneKey(context));
            AppsFlyerLib.getInstance().setAdditionalData(additionalData);
        }
        // Both branches below start the SDK only when afTmpId is empty. With autoInit the current
        // activity is preferred, falling back to the passed context when SdkContext has none.
        AppsFlyerLib.getInstance().init(devKey, afListener, context);
        if (!autoInit) {
            if (TextUtils.isEmpty(tmpId)) {
                AppsFlyerLib.getInstance().start(context);
            }
        } else {
            Context activity = SdkContext.getInstance().getActivity();
            if (TextUtils.isEmpty(tmpId)) {
                AppsFlyerLib.getInstance().start(activity != null ? activity : context);
            }
        }
        Log.i("Analytics=>AF uid " + AppsFlyerLib.getInstance().getAppsFlyerUID(context));
        Log.i("Analytics=>AF start with " + (autoInit ? "Activity" : "Application") + ", " +
                AppsFlyerLib.getInstance().getSdkVersion());
        // Uses the same afTmpId test as the start calls, so first open is tracked here only when
        // the SDK was started above.
        if (TextUtils.isEmpty(tmpId)) {
            OnceEventTracker.trackOnceEvent(this, "lr_first_open", null);
        }
    }

    @Override
    public int getVendorId() {
        return LRAnalyticsConst.Vendor.APPS_FLYER;
    }

    @SuppressWarnings("all")
    @Override
    public void trackEvent(String eventName, Map extraParams) {
        // Only three event names are renamed; any other name passes to AppsFlyer unchanged.
        // eventValues stays null when extraParams is null or empty.
        String afEventName = eventName;
        HashMap<String, Object> eventValues = null;
        switch (eventName) {
            case "lr_purchase":
                afEventName = "af_purchase";
                break;
            case "lr_login":
                afEventName = "af_login";
                break;
            case "lr_level_up":
                afEventName = "af_level_achieved";
                break;
        }
        if (extraParams != null && !extraParams.isEmpty()) {
            eventValues = new HashMap<>();
            // Example: lr_purchase with lr_revenue 9.99, lr_currency USD and lr_product_id gem is
            // logged as af_purchase with af_revenue, af_currency and af_content_id. Any other keys
            // keep their names.
            if ("lr_purchase".equals(eventName)) {
                for (Map.Entry<String, Object> entry : ((Map<String, Object>) extraParams).entrySet()) {
                    String key = entry.getKey();
                    switch (key) {
                        case "lr_revenue":
                            key = "af_revenue";
                            break;
                        case "lr_currency":
                            key = "af_currency";
                            break;
                        case "lr_product_id":
                            key = "af_content_id";
                            break;
                    }
                    eventValues.put(key, entry.getValue());
                }
            } else if ("lr_level_up".equals(eventName)) {
                for (Map.Entry<String, Object> entry : ((Map<String, Object>) extraParams).entrySet()) {
                    String key = entry.getKey();
                    if ("lr_level".equals(key))
                        key = "af_level";
                    eventValues.put(key, entry.getValue());
                }
            } else {
                // lr_login and every unmapped event copy their params unchanged.
                eventValues.putAll(extraParams);
            }
        }
        // The listener receives the original lr_ name and params, not the renamed ones.
        AppsFlyerLib.getInstance().logEvent(context, afEventName, eventValues, new AppsFlyerTrackListener(eventName, extraParams));
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
        // The customer user ID is set even for null or empty input, but additional data is
        // replaced only when the ID is non-empty.
        AppsFlyerLib.getInstance().setCustomerUserId(userId);
        if (!TextUtils.isEmpty(userId)) {
            Map<String, Object> additionalData = new HashMap<>();
            additionalData.put("ta_account_id", userId);
            additionalData.put("uni_device_id", DeviceUtil.getOneKey(context));
            AbstractReporter taReporter = ReporterManager.getInstance().vendorRegistry.getReporter(LRAnalyticsConst.Vendor.THINKING_DATA);
            if (taReporter != null) {
                // ta_distinct_id is included only when a ThinkingData reporter is registered;
                // ta_account_id and uni_device_id always are.
                additionalData.put("ta_distinct_id", ((ThinkingDataReporter) taReporter).getDistinctId());
            }
            AppsFlyerLib.getInstance().setAdditionalData(additionalData);
        }
    }

    @Override
    public void startCmp(CmpModel model) {
        // Consent follows the user's choice in the model.
        AppsFlyerConsent afConsent = AppsFlyerConsent.forGDPRUser(model.adUserData, model.adPersonalization);
        AppsFlyerLib.getInstance().setConsentData(afConsent);
        Log.i("startCmp AppsFlyerLib.getInstance().start");
        // Starts with the stored context rather than the activity. When afTmpId was empty, the
        // constructor already started the SDK and requested lr_first_open, so both calls run a
        // second time here.
        AppsFlyerLib.getInstance().start(context);
        OnceEventTracker.trackOnceEvent(this, "lr_first_open", null);
    }

    @Override
    public void logout() {
        AppsFlyerLib.getInstance().setCustomerUserId(null);
        // Passing null clears the customer ID and the additional data set by the constructor and
        // setUserId.
        AppsFlyerLib.getInstance().setAdditionalData(null);
    }

    @Override
    public void setDeeplinkCallback(DeeplinkCallback callback) {
        // The callback is wrapped in a new DeepLinkHandler and subscribed each time this is
        // called.
        AppsFlyerLib.getInstance().subscribeForDeepLink(new DeepLinkHandler(callback));
    }

    @Override
    public String getVendorName() {
        return "AppsFlyer";
    }
}
