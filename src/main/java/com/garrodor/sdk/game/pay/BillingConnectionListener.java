/*
 * Reacts to the result of connecting to Google Play Billing. On success it asks the pay manager to
 * look up unconsumed purchases; on failure or disconnection it only logs.
 */
package com.garrodor.sdk.game.pay;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.garrodor.sdk.game.common.LogHolder;

public final class BillingConnectionListener implements BillingClientStateListener {

    public final GooglePayManager payManager;

    public BillingConnectionListener(GooglePayManager googlePayManager) {
        this.payManager = googlePayManager;
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

            // One-time ("inapp") and subscription ("subs") purchases are queried as two separate
            // calls, one per product type.
            payManager.queryUnconsumedPurchases("inapp");


            payManager.queryUnconsumedPurchases("subs");
        } else {
            String msg = "Google Play建立连接失败， " + billingResult.getDebugMessage() + "(" + billingResult.getResponseCode() + ")";
            LogHolder.getLogger().e(msg);
        }
    }

    @Override
    public final void onBillingServiceDisconnected() {
        LogHolder.getLogger().e("Google Play断开连接");
    }
}
