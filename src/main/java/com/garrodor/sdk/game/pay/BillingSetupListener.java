/*
 * Handles the outcome of setting up the billing connection. When the response code is OK, it
 * triggers lookups of unconsumed one-time and subscription purchases; otherwise it logs the debug
 * message together with the response code.
 */
package com.garrodor.sdk.game.pay;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.garrodor.sdk.game.common.LogHolder;

public final class BillingSetupListener implements BillingClientStateListener {

    public final GooglePayManager payManager;

    public BillingSetupListener(GooglePayManager googlePayManager) {
        this.payManager = googlePayManager;
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // The BillingClient is ready. You can query purchases here.
            payManager.queryUnconsumedPurchases("inapp");
            payManager.queryUnconsumedPurchases("subs");
        } else {
            String msg = "Google Play建立连接失败， " + billingResult.getDebugMessage() + "(" + billingResult.getResponseCode() + ")";
            LogHolder.getLogger().e(msg);
        }
    }

    @Override
    public final void onBillingServiceDisconnected() {
        // A disconnection is only logged. This listener neither reconnects nor notifies the pay
        // manager.
        LogHolder.getLogger().e("Google Play断开连接");
    }
}
