/*
 * Passes the product/list result to onActionQueryProductInfoFinished, which reports code 113. On
 * failure it logs the message and passes null, so the game gets null rather than an empty list.
 */
package com.garrodor.sdk.core.platform;

import com.garrodor.sdk.core.common.Log;
import com.garrodor.sdk.core.entity.Product;
import com.garrodor.sdk.core.platform.handler.ResultCallback;

import java.util.List;

public final class QueryProductCallback implements ResultCallback {
	public final BasePlatform platform;

	public QueryProductCallback(BasePlatform platform) {
		this.platform = platform;
	}

	@Override
	@SuppressWarnings("unchecked")
	public final void onSuccess(Object result) {
		List<Product> products = (List<Product>) result;
		this.platform.onActionQueryProductInfoFinished(products);
	}

	@Override
	public final void onFailure(int code, String message) {
		Log.e("查询产品信息失败，" + message);
		this.platform.onActionQueryProductInfoFinished(null);
	}
}
