/*
 * Reports analytics through the Adjust SDK. The constructor validates the app token and the map
 * from event names to Adjust tokens, registers for module and activity events, then configures and
 * starts Adjust. Next it tags sessions with the ThinkingData distinct id if that reporter is
 * present, sends the one-time first-open event and asks for a push token. trackEvent maps an event
 * name to its token and attaches revenue and callback parameters. Activity resume and pause are
 * forwarded to Adjust, and the user id and logout add or remove session parameters.
 */
package com.garrodor.sdk.impl.analytics.report.vendor;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.garrodor.sdk.core.analytics.DeeplinkCallback;
import com.garrodor.sdk.core.common.Log;
import com.garrodor.sdk.core.event.ActivityEventManager;
import com.garrodor.sdk.core.event.IActivityEvent;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsConst;
import com.garrodor.sdk.core.framework.push.LRPush;
import com.garrodor.sdk.core.module.BaseModule;
import com.garrodor.sdk.core.module.IModuleListener;
import com.garrodor.sdk.core.module.ModuleManager;
import com.garrodor.sdk.impl.analytics.ReporterManager;
import com.garrodor.sdk.impl.analytics.report.AbstractReporter;
import com.garrodor.sdk.impl.analytics.report.OnceEventTracker;

import java.util.Map;

import org.json.JSONObject;

/**
 * description: Adjust数据上报渠道
 */
public final class AdjustReporter extends AbstractReporter implements IActivityEvent, IModuleListener {
    /**
     * 事件映射关系
     */
    public final JSONObject eventTokens;

    public AdjustReporter(Context context, JSONObject analyticsConfig) {
        super(context);
        final String appToken = analyticsConfig.optString("app_token");
        if (TextUtils.isEmpty(appToken)) {
            throw new IllegalArgumentException("Adjust初始化失败，app_token为空");
        }
        // Keys are SDK event names and values are Adjust event tokens, e.g. {"lr_purchase":
        // "<token>"}. trackEvent looks names up here.
        eventTokens = analyticsConfig.optJSONObject("event_tokens");
        if (eventTokens == null || eventTokens.length() == 0) {
            throw new IllegalArgumentException("Adjust初始化失败，未配置事件映射");
        }

        // Registering here lets onModuleInstalled retry the push token fetch later and lets
        // onActivityEvent forward resume and pause to Adjust.
        ModuleManager.getInstance().addListener(this);
        ActivityEventManager.getInstance().addObserver(this);

        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        LogLevel logLevel = LogLevel.ERROR;
        // Only debug == 1 selects the sandbox with verbose logging. Any other value, or none,
        // stays in production at error level.
        int debug = analyticsConfig.optInt("debug", 0);
        if (1 == debug) {
            environment = AdjustConfig.ENVIRONMENT_SANDBOX;
            logLevel = LogLevel.VERBOSE;
            Log.w("Analytics=> Adjust处于沙盒模式");
        }
        final AdjustConfig adjustConfig = new AdjustConfig(context, appToken, environment);
        adjustConfig.setLogLevel(logLevel);
        adjustConfig.setSendInBackground(true);
        adjustConfig.setOnEventTrackingSucceededListener(success -> Log.i("Analytics=> Adjust onFinishedEventTrackingSucceeded，" + success.toString()));
        adjustConfig.setOnEventTrackingFailedListener(fail -> Log.e("Analytics=> Adjust onFinishedEventTrackingFailed，" + fail.toString()));
        Adjust.onCreate(adjustConfig);

        // The ThinkingData distinct id is attached only if that reporter is already in the
        // registry when this constructor runs.
        AbstractReporter taReporter = ReporterManager.getInstance().vendorRegistry.getReporter(LRAnalyticsConst.Vendor.THINKING_DATA);
        if (taReporter != null) {
            String distinctId = ((ThinkingDataReporter) taReporter).getDistinctId();
            Log.i("Analytics=> set ta_distinct_id:" + distinctId);
            Adjust.addSessionCallbackParameter("ta_distinct_id", distinctId);
        }
        //跟踪首次打开事件
        OnceEventTracker.trackOnceEvent(this, "lr_first_open", null);
        // If the push service is not ready yet, onModuleInstalled calls fetchPushToken again
        // later.
        fetchPushToken();
    }

    @Override
    public int getVendorId() {
        return LRAnalyticsConst.Vendor.ADJUST;
    }

    @Override
    public String getVendorName() {
        return "Adjust";
    }

    @Override
    public void setUserId(String userId) {
        super.setUserId(userId);
        // An empty or null user id clears both session parameters, the same as logout.
        if (TextUtils.isEmpty(userId)) {
            Adjust.removeSessionCallbackParameter("game_user_id");
            Adjust.removeSessionCallbackParameter("ta_account_id");
        } else {
            // The same user id is sent under two keys.
            Adjust.addSessionCallbackParameter("game_user_id", userId);
            Adjust.addSessionCallbackParameter("ta_account_id", userId);
        }
    }

    @Override
    public void trackEvent(String name, Map value) {
        // optString gives "" for names not in the map, so unmapped events are logged and dropped.
        final String eventToken = eventTokens.optString(name);
        if (TextUtils.isEmpty(eventToken)) {
            Log.e("Analytics=> Adjust跟踪" + name + "事件失败，未配置事件识别码");
            return;
        }

        final boolean hasParams = value != null && !value.isEmpty();
        final AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        // Revenue is set only for "lr_purchase" when both lr_revenue and lr_currency are present.
        // lr_revenue may be a number or a numeric string: 4.99 and "4.99" both parse to 4.99. A
        // non-numeric value throws NumberFormatException, and a non-String lr_currency fails the
        // cast.
        if ("lr_purchase".equals(name) && hasParams && value.containsKey("lr_revenue") && value.containsKey("lr_currency")) {
            final double revenue = Double.parseDouble(String.valueOf(value.get("lr_revenue")));
            final String currency = (String) value.get("lr_currency");
            adjustEvent.setRevenue(revenue, currency);
            Log.i("Analytics=> Adjust setRevenue:" + revenue + "  currency:" + currency);
        }
        // Every entry, including lr_revenue and lr_currency, is also sent as a callback parameter
        // with its value turned into a string. Keys must be Strings for the cast to succeed.
        if (hasParams) {
            for (Object o : value.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                adjustEvent.addCallbackParameter((String) entry.getKey(), String.valueOf(entry.getValue()));
            }
        }

        Log.i("Analytics=> Adjust eventToken:" + adjustEvent.eventToken + "  callbackParameters:" + (adjustEvent.callbackParameters != null ? adjustEvent.callbackParameters.toString() : null));
        Adjust.trackEvent(adjustEvent);
    }

    @Override
    public void logout() {
        // Only the Adjust session parameters are removed; the inherited userId field keeps its
        // last value.
        Adjust.removeSessionCallbackParameter("game_user_id");
        Adjust.removeSessionCallbackParameter("ta_account_id");
    }

    /**
     * Adjust takes no deeplink callback, and ReporterSet forwards it only to AppsFlyer reporters
     * anyway.
     */
    @Override
    public void setDeeplinkCallback(DeeplinkCallback callback) {

    }

    public void fetchPushToken() {
        // Returns quietly when the push service is unavailable. Otherwise the token arrives
        // asynchronously through setFcmToken.
        if (!LRPush.getInstance().isAvailable()) {
            return;
        }
        LRPush.getInstance().getToken(this::setFcmToken);
    }

    public void setFcmToken(String fcmToken) {
        // Empty tokens are logged and never passed to Adjust.
        if (TextUtils.isEmpty(fcmToken)) {
            Log.e("Analytics=> Adjust 获取FCM Token为空");
            return;
        }
        Adjust.setPushToken(fcmToken, context);
        Log.i("Analytics=> Adjust FCM Token:" + fcmToken);
    }

    @Override
    public void onActivityEvent(Activity activity, ActivityEventEnum event, Object... args) {
        // All other activity events are ignored.
        if (ActivityEventEnum.ON_RESUME == event) {
            Adjust.onResume();
        } else if (ActivityEventEnum.ON_PAUSE == event) {
            Adjust.onPause();
        }
    }

    @Override
    public void onModuleInstalled(BaseModule module) {
        // 推送模块安装后再获取推送Token
        if (4 == module.getModuleId()) {
            fetchPushToken();
        }
    }
}
