/*
 * Handles the server's reply to an order-creation request during a Google Play payment. On success
 * it stores the parsed order on the pay manager, then moves on to querying the product and
 * launching the purchase. On a network error, a non-OK reply or an order that cannot be parsed, it
 * dismisses the loading indicator and reports the failure through the pay manager.
 */
package com.garrodor.sdk.game.pay;

import com.garrodor.sdk.component.common.util.StringUtil;
import com.garrodor.sdk.component.network.HttpCallback;
import com.garrodor.sdk.component.network.HttpEntity;
import com.garrodor.sdk.component.network.request.Request;
import com.garrodor.sdk.core.entity.Product;
import com.garrodor.sdk.game.common.ContextHandler;
import com.garrodor.sdk.game.common.DismissLoadingTask;
import com.garrodor.sdk.game.common.LogHolder;
import com.garrodor.sdk.game.entity.PayOrder;

public final class CreateOrderCallback extends HttpCallback {

    public final GooglePayManager payManager;

    public CreateOrderCallback(GooglePayManager googlePayManager) {
        this.payManager = googlePayManager;
    }

    @Override
    public final void onError(Request request, Throwable throwable) {
        ContextHandler contextHandler = payManager.handler;
        contextHandler.post(new DismissLoadingTask(contextHandler));
        payManager.reportPayFailure(StringUtil.get("lrg_create_order_error") + throwable.getMessage());
    }

    @Override
    public final void onResponse(Request request, HttpEntity entity) {
        if (!entity.isOk()) {
            ContextHandler contextHandler = payManager.handler;
            contextHandler.post(new DismissLoadingTask(contextHandler));
            payManager.reportPayFailure(entity.getDetailMessage());
            return;
        }

        // The order is stored on the pay manager before the null check, so a parse failure leaves
        // pendingOrder set to null.
        payManager.pendingOrder = entity.getDataEntity(PayOrder.class);
        PayOrder pendingOrder = payManager.pendingOrder;
        if (pendingOrder == null) {
            ContextHandler contextHandler = payManager.handler;
            contextHandler.post(new DismissLoadingTask(contextHandler));
            payManager.reportPayFailure(StringUtil.get("lrg_create_order_error") + "(Parse error)");
        } else {
            // The purchase type follows the product type of the current payment: subscriptions map
            // to "subs" and everything else to "inapp".
            String skuType = payManager.payInfo.productType == Product.PRODUCT_TYPE_SUBSCRIPTION ? "subs" : "inapp";
            payManager.queryProductAndLaunch(pendingOrder, skuType);
            LogHolder.getLogger().d("PayOrder:" + payManager.pendingOrder);
        }
    }
}
