/*
 * Holds a pending payment while the billing connection is set up, then hands it to the pay manager
 * to create the payment.
 */
package com.garrodor.sdk.game.pay;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.garrodor.sdk.component.common.util.StringUtil;
import com.garrodor.sdk.game.entity.PayInfo;

public final class BillingPayListener implements BillingClientStateListener {

    public final GooglePayManager payManager;
    public final PayInfo payInfo;

    public BillingPayListener(GooglePayManager googlePayManager, PayInfo payInfo) {
        this.payManager = googlePayManager;
        this.payInfo = payInfo;
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        payManager.createPay(payInfo);
    }

    @Override
    public final void onBillingServiceDisconnected() {
        // A disconnection is reported to the caller as a payment failure, with a localized message
        // looked up by key.
        payManager.reportPayFailure(StringUtil.get("lrg_pay_service_disconnected"));
    }
}
