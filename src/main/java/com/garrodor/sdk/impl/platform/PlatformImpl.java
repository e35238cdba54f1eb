/*
 * Connects the host framework's platform contract to GarroDorSdk. onActivityCreate reads an app id
 * and key from the module params, initializes GarroDorSdk, sends its events into market analytics
 * and builds the shared user-center callback. Login, pay, account switch and user-center calls go
 * to GarroDorSdk with small callback objects, and these report results back through the base
 * class's onAction methods. Product lookups are split into consumable and subscription ID lists
 * and queried asynchronously. pendingSkuQueryCount is shared with PlatformSkuQueryCallback, so the
 * base completion runs once, after the last query answers.
 */
package com.garrodor.sdk.impl.platform;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.garrodor.sdk.component.common.util.Security;
import com.garrodor.sdk.core.common.Log;
import com.garrodor.sdk.core.entity.PayOrder;
import com.garrodor.sdk.core.entity.Product;
import com.garrodor.sdk.core.event.ActivityEventManager;
import com.garrodor.sdk.core.event.IActivityEvent;
import com.garrodor.sdk.core.framework.analytics.LRAnalytics;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsConst;
import com.garrodor.sdk.core.platform.BasePlatform;
import com.garrodor.sdk.game.callback.SdkCallbackManager;
import com.garrodor.sdk.game.entity.AppInfo;
import com.garrodor.sdk.game.entity.PayInfo;
import com.garrodor.sdk.game.framework.GarroDorSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SDK平台
 */
public final class PlatformImpl extends BasePlatform implements IActivityEvent {
    /**
     * Assigned in onActivityCreate and used by accountSwitch and showUserCenter; it stays null if
     * onActivityCreate has not run or returned early on missing credentials.
     */
    public PlatformUserCenterCallback userCenterCallback;

    /**
     * 需要异步查询的列表数量
     */
    public int pendingSkuQueryCount = 0;

    public PlatformImpl() {
    }

    /**
     * 第三方渠道的事件跟踪
     *
     * @param eventName  事件名称
     * @param eventValue 事件信息
     */
    private void trackEventToMarket(String eventName, Map<String, Object> eventValue) {
        // Builds a new map instead of editing eventValue. For "purchase",
        // {"revenue":9.99,"currency":"USD","sku":"a"} is sent as lr_purchase with
        // {"lr_revenue":9.99,"lr_currency":"USD","sku":"a"}. A null or empty eventValue leaves
        // only the role id, if there is one.
        Map<String, Object> data = new HashMap<>();
        if ("purchase".equals(eventName)) {
            // 将purchase事件转成lr_purchase事件
            if (eventValue != null && !eventValue.isEmpty()) {
                for (Map.Entry<String, Object> entry : eventValue.entrySet()) {
                    if ("revenue".equals(entry.getKey())) {
                        data.put("lr_revenue", entry.getValue());
                    } else if ("currency".equals(entry.getKey())) {
                        data.put("lr_currency", entry.getValue());
                    } else {
                        data.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            eventName = "lr_purchase";
        } else {
            if (eventValue != null && !eventValue.isEmpty()) {
                data.putAll(eventValue);
            }
        }
        // Added after the copy, so it replaces any lr_role_id already in the incoming values.
        if (getRoleInfo() != null) {
            data.put("lr_role_id", getRoleInfo().id);
        }
        Log.d("Platform=>trackEvent eventName:" + eventName + "  eventValue:" + data);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.Group.MARKET, eventName, data);
    }

    @Override
    public int getPlatformId() {
        return 2;
    }

    @Override
    public void accountSwitch() {
        GarroDorSdk.accountSwitch(getActivity(), userCenterCallback);
    }

    @Override
    public void createOrder(Activity activity) {
        super.createOrderWithEvent(activity);
    }

    @Override
    public void doPay(Activity activity, PayOrder payOrder) {
        // The product type comes from the base class's getPayInfo rather than from payOrder, and
        // the order ID is passed as the extra field.
        PayInfo payInfo = new PayInfo.Builder()
                .setProductId(payOrder.getProductId())
                .setAmount(payOrder.getAmount())
                .setProductType(getPayInfo().productType)
                .setExtra(payOrder.getId())
                .build();
        GarroDorSdk.pay(activity, payInfo, new PlatformPayCallback(this));
    }

    @Override
    public String getVersion() {
        return GarroDorSdk.getVersionName();
    }

    @Override
    public void login(Activity activity) {
        // The base login always runs; while sdkInitialized is false, only the trace and the
        // GarroDorSdk login are skipped.
        super.login(activity);
        if (!this.sdkInitialized) {
            Log.w(getModuleName() + "=>Sdk未初始化成功或正在初始化中");
            return;
        }
        tdTraceLoginBegin();
        // A new callback per call keeps this activity, which it later passes to doLoginVerify.
        GarroDorSdk.login(activity, new PlatformLoginCallback(this, activity));
    }

    @Override
    public void logout() {
        GarroDorSdk.logout();
        // Success is reported as soon as GarroDorSdk.logout returns; no SDK callback is awaited.
        onActionLogoutSuccess();
    }

    @Override
    public void onActionQueryProductInfoFinished(List<Product> productList) {
        if (productList != null && !productList.isEmpty()) {

            ArrayList<String> subList = new ArrayList<>();
            ArrayList<String> inappList = new ArrayList<>();
            for (Product product : productList) {
                // Products with an empty identifier are logged and left out of both queries, but
                // they stay in productList for the completion. CONSUME goes to "inapp" and every
                // other type goes to "subs".
                if (TextUtils.isEmpty(product.getIdentifier())) {
                    Log.e(getModuleName() + "=>" + product.getOriginalIdentifier() + "对应的产品ID为空");
                } else {
                    if (product.getType() == Product.PRODUCT_TYPE_CONSUME) {
                        inappList.add(product.getIdentifier());
                    } else {
                        subList.add(product.getIdentifier());
                    }
                }
            }

            // The counter is raised before each query is sent, and each callback lowers it. With
            // two consumables and one subscription it reaches 2; the first answer makes it 1 and
            // the second makes it 0, which finishes. One callback object serves both queries.
            pendingSkuQueryCount = 0;
            PlatformSkuQueryCallback platformSkuQueryCallback = new PlatformSkuQueryCallback(this, productList);

            if (!inappList.isEmpty()) {
                pendingSkuQueryCount++;
                GarroDorSdk.querySkuInfos(inappList, "inapp", platformSkuQueryCallback);
            }
            if (!subList.isEmpty()) {
                pendingSkuQueryCount++;
                GarroDorSdk.querySkuInfos(subList, "subs", platformSkuQueryCallback);
            }

            // If no product had an identifier, no query is sent and completion is reported at
            // once.
            if (pendingSkuQueryCount == 0) {
                super.onActionQueryProductInfoFinished(productList);
            }

        } else {
            // Null or empty lists go straight to the base class.
            super.onActionQueryProductInfoFinished(productList);
        }
    }

    /**
     * 由PlatformSkuQueryCallback完成所有查询后调用
     */
    void superOnActionQueryProductInfoFinished(List<Product> productList) {
        // Lets PlatformSkuQueryCallback reach the base implementation, since code outside this
        // class cannot call super on it.
        super.onActionQueryProductInfoFinished(productList);
    }

    @Override
    public void onActivityCreate(Activity activity) {
        super.onActivityCreate(activity);
        // Needed so onActivityEvent receives activity results and passes them on to GarroDorSdk.
        ActivityEventManager.getInstance().addObserver(this);
        // On an empty id or decoded key, init failure is reported before GarroDorSdk.init, but the
        // observer added above stays registered.
        String appId = getModuleParams().optString("app_id");
        String appKey = getModuleParams().optString("app_key");
        // Decoding happens before the emptiness check, so the check applies to the decoded key.
        appKey = Security.decodeKey(appKey);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            onActionInitFailure("AppId或AppKey为空");
            return;
        }
        AppInfo appInfo = new AppInfo.Builder()
                .setId(appId)
                .setKey(appKey)
                .build();
        GarroDorSdk.init(activity, appInfo, this.isDebugEnabled());
        GarroDorSdk.setEventCallback((eventName, eventValue) -> PlatformImpl.this.trackEventToMarket(eventName, eventValue));
        this.userCenterCallback = new PlatformUserCenterCallback(this, activity);
        // Success is reported only after the event and user-center callbacks are in place.
        onActionInitSuccess(activity);
    }

    @Override
    public void onActivityEvent(Activity activity, ActivityEventEnum activityEvent, Object... params) {
        if (ActivityEventEnum.ON_ACTIVITY_RESULT == activityEvent) {
            // Expects params to be two Integers followed by an Intent; other activity events are
            // ignored.
            GarroDorSdk.onActivityResult((Integer) params[0], (Integer) params[1], (Intent) params[2]);
        }
    }

    public void showUserCenter() {
        // A logout raised through SdkCallbackManager then runs this.logout, which logs out of
        // GarroDorSdk and reports success.
        SdkCallbackManager.getInstance().setiLogOutCallback(this::logout);
        GarroDorSdk.showUserCenter(getActivity(), this.userCenterCallback);
    }
}
