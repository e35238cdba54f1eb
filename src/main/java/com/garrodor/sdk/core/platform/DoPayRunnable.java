/*
 * Runs the subclass's doPay for a newly created order and then tracks lr_purchase_begin with the
 * user, role, product, order id and amount; CreateOrderCallback posts it to the UI thread.
 */
package com.garrodor.sdk.core.platform;

import com.garrodor.sdk.core.entity.PayOrder;
import com.garrodor.sdk.core.framework.analytics.LRAnalytics;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsConst;

import java.util.HashMap;

public final class DoPayRunnable implements Runnable {
	public final CreateOrderCallback callback;
	public final PayOrder order;

	public DoPayRunnable(CreateOrderCallback callback, PayOrder order) {
		this.callback = callback;
		this.order = order;
	}

	@Override
	public final void run() {
		callback.platform.doPay(callback.activity, this.order);

		// Tracked only after doPay returns, using the order given here rather than
		// platform.payOrder.
		HashMap<String, Object> eventAttributes = new HashMap<String, Object>();
		eventAttributes.put("lr_platform_id", this.callback.platform.getPlatformId());
		eventAttributes.put("lr_user_id", this.callback.platform.getUserInfo().getId());
		eventAttributes.put("lr_role_id", callback.platform.getRoleInfo().id);
		eventAttributes.put("lr_zone_id", callback.platform.getRoleInfo().zoneId);
		eventAttributes.put("lr_product_id", order.getProductId());
		eventAttributes.put("lr_order_id", order.getId());
		eventAttributes.put("lr_amount", order.getAmount());
		LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "lr_purchase_begin", eventAttributes);
	}
}
