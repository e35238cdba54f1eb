/*
 * Handles the server's verification of a Google Play purchase. Every reply first dismisses the
 * loading indicator when a handler exists. A verified subscription ends by handing the returned
 * order set to the pay manager, and a verified one-time purchase is passed on to be consumed. A
 * rejected verification reply is only logged. The silent flag suppresses failure reports to the
 * caller; it is passed on for consumption and decides whether the subscription's order set is
 * reported.
 */
package com.garrodor.sdk.game.pay;

import com.android.billingclient.api.Purchase;
import com.garrodor.sdk.component.common.util.StringUtil;
import com.garrodor.sdk.component.network.HttpCallback;
import com.garrodor.sdk.component.network.HttpEntity;
import com.garrodor.sdk.component.network.request.Request;
import com.garrodor.sdk.game.common.ContextHandler;
import com.garrodor.sdk.game.common.DismissLoadingTask;
import com.garrodor.sdk.game.common.LogHolder;
import com.garrodor.sdk.game.entity.GooglePayOrderSet;

import org.json.JSONObject;

public final class VerifyPurchaseCallback extends HttpCallback {

    public final GooglePayManager payManager;
    public final Purchase purchase;
    public final boolean silent;

    public VerifyPurchaseCallback(GooglePayManager googlePayManager, Purchase purchase, boolean silent) {
        this.payManager = googlePayManager;
        this.purchase = purchase;
        this.silent = silent;
    }

    @Override
    public final void onError(Request request, Throwable throwable) {
        ContextHandler contextHandler = payManager.handler;
        if (contextHandler != null) {
            contextHandler.post(new DismissLoadingTask(contextHandler));
        }
        LogHolder.getLogger().e("验证购买商品信息异常，" + throwable.toString());
        // In silent mode a network error is only logged, and no failure is reported to the caller.
        if (!silent) {
            payManager.reportPayFailure(StringUtil.get("lrg_pay_error") + "，" + throwable.toString());
        }
    }

    @Override
    public final void onResponse(Request request, HttpEntity entity) {
        ContextHandler contextHandler = payManager.handler;

        if(null != contextHandler ){
            contextHandler.post(new DismissLoadingTask(contextHandler));
        }

        if (entity.isOk()) {
            // 客户端验证完成
            LogHolder.getLogger().i("验证购买商品信息成功");

            GooglePayOrderSet orderSet = entity.getDataEntity(GooglePayOrderSet.class);

            JSONObject jsonObjectData = entity.getJSONObjectData();
            // A missing data object or an absent "is_sub" counts as a one-time purchase, because
            // optInt defaults to 0 here.
            if (jsonObjectData != null && jsonObjectData.optInt("is_sub", 0) == 1) {
                // 订阅商品无需消耗
                LogHolder.getLogger().i("订阅商品无需消耗，流程结束");
                payManager.handleOrderSet(orderSet, !silent);
                return;
            }
            //消耗
            payManager.consumePurchase(purchase, orderSet, silent);

        } else {
            LogHolder.getLogger().e("验证购买商品信息失败，" + entity.getDetailMessage());
        }
    }
}
