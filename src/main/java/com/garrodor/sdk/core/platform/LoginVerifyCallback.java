/*
 * Handles the login-verification result for the deprecated doLoginVerify forms. It follows the
 * same steps as AccountLoginCallback without analytics: success clears platform.userInfo, then
 * starts a real-name query when enabled or reports the user. Failure goes to account-switch or
 * login failure, chosen by isAccountSwitch.
 */
package com.garrodor.sdk.core.platform;

import com.garrodor.sdk.core.entity.UserInfo;
import com.garrodor.sdk.core.platform.handler.ResultCallback;

public final class LoginVerifyCallback implements ResultCallback {
	public final boolean isAccountSwitch;
	public final BasePlatform platform;

	public LoginVerifyCallback(BasePlatform platform,
			boolean isAccountSwitch) {
		this.platform = platform;
		this.isAccountSwitch = isAccountSwitch;
	}

	@Override
	public final void onSuccess(Object result) {
		UserInfo userInfo = (UserInfo) result;
		platform.userInfo = null;
		if (userInfo.isRealNameEnabled()) {
			BasePlatform.RealNameAction realNameAction = BasePlatform.RealNameAction.QueryForLogin;
			if (isAccountSwitch) {
				realNameAction = BasePlatform.RealNameAction.QueryForAccountSwitch;
			}
			platform.queryRealNameInfo(realNameAction, userInfo);
		} else {
			platform.onActionGetUserInfoSuccess(isAccountSwitch, userInfo);
		}
    }

	@Override
	public final void onFailure(int code, String message) {
		// A failed switch reports code 108 and keeps the session, while a failed login clears it.
		if (isAccountSwitch) {
			platform.onActionAccountSwitchFailure(message);
			return;
		}
		platform.onActionLoginFailure(message);
	}
}
