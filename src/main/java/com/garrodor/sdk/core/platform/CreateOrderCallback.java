/*
 * Receives the order-creation result from PayHandler for createOrderWithEvent. Success stores the
 * PayOrder on the platform and posts a DoPayRunnable to the platform Activity's UI thread. Failure
 * reports pay failure and tracks lr_create_order_fail.
 */
package com.garrodor.sdk.core.platform;

import android.app.Activity;

import com.garrodor.sdk.core.entity.PayOrder;
import com.garrodor.sdk.core.framework.analytics.LRAnalytics;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsConst;
import com.garrodor.sdk.core.platform.handler.ResultCallback;

import java.util.HashMap;

public final class CreateOrderCallback implements ResultCallback {
	public final BasePlatform platform;
	// 传给 doPay 的 Activity
	public final Activity activity;

	public CreateOrderCallback(BasePlatform platform, Activity activity) {
		this.platform = platform;
		this.activity = activity;
	}

	@Override
	public final void onSuccess(Object result) {
		PayOrder order = (PayOrder) result;
		this.platform.payOrder = order;
		// doPay runs on the UI thread with the Activity held here, not the one used for posting.
		this.platform.getActivity().runOnUiThread(new DoPayRunnable(this, order));
	}

	@Override
	public final void onFailure(int code, String message) {
		this.platform.onActionPayFailure(message);

		HashMap<String, Object> eventAttributes = new HashMap<String, Object>();
		eventAttributes.put("lr_platform_id", this.platform.getPlatformId());
		eventAttributes.put("lr_user_id", this.platform.getUserInfo().getId());
		eventAttributes.put("lr_role_id", this.platform.getRoleInfo().id);
		eventAttributes.put("lr_zone_id", this.platform.getRoleInfo().zoneId);
		eventAttributes.put("lr_product_id", this.platform.getPayInfo().productId);
		// Joins the message and the code, e.g. "timeout" with -1 gives "timeout(-1)".
		eventAttributes.put("lr_error", message + "(" + code + ")");

		LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "lr_create_order_fail", eventAttributes);
	}
}
