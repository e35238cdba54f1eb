/*
 * Reports the sdk/init result to the game: success logs and sends code 100 with the result, and
 * failure logs the message and sends code 101; sdkInitialized is left unchanged.
 */
package com.garrodor.sdk.core.platform;

import com.garrodor.sdk.core.common.Log;
import com.garrodor.sdk.core.platform.handler.ResultCallback;

public final class InitCallback implements ResultCallback {
	public final BasePlatform platform;

	public InitCallback(BasePlatform platform) {
		this.platform = platform;
	}

	@Override
	public final void onSuccess(Object result) {
		Log.i("LRSdk初始化成功");
		platform.onActionCallback(100, result);
	}

	@Override
	public final void onFailure(int code, String message) {
		Log.e("LRSdk初始化失败，" + message);
		platform.onActionCallback(101, message);
	}
}
