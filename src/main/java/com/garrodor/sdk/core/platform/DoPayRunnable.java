package com.garrodor.sdk.core.platform;

import com.garrodor.sdk.core.entity.PayOrder;
import com.garrodor.sdk.core.framework.analytics.LRAnalytics;

import java.util.HashMap;

/**
 * Posted to the UI thread after order creation. doPay runs before the purchase-begin event, which
 * still needs user and role info set.
 */
public final class DoPayRunnable implements Runnable {
	public final CreateOrderCallback callback;
	public final PayOrder order;

	public DoPayRunnable(CreateOrderCallback callbcak, PayOrder order) {
		this.callback = callbcak;
		this.order = order;
	}

	@Override
	public final void run() {
		callback.platform.doPay(callback.activity, this.order);

		HashMap<String, Object> LrPurchase_begin = new HashMap<String, Object>();
		LrPurchase_begin.put("lr_platform_id", this.callback.platform.getPlatformId());
		LrPurchase_begin.put("lr_user_id", this.callback.platform.getUserInfo().getId());
		LrPurchase_begin.put("lr_role_id", callback.platform.getRoleInfo().id);
		LrPurchase_begin.put("lr_zone_id", callback.platform.getRoleInfo().zoneId);
		LrPurchase_begin.put("lr_product_id", order.getProductId());
		LrPurchase_begin.put("lr_order_id", order.getId());
		LrPurchase_begin.put("lr_amount", order.getAmount());
		LRAnalytics.getInstance().trackEvent(2,"lr_purchase_begin", LrPurchase_begin);
	}
}
