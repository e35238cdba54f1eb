/*
 * Handles the answer to a login verification started by the seven-argument doLoginVerify. On
 * success the user either goes on to a real-name query or, when real name is not enabled, gets
 * analytics traces and is handed to onActionGetUserInfoSuccess. On failure the error goes to the
 * account-switch or login failure event, chosen by isAccountSwitch.
 */
package com.garrodor.sdk.core.platform;

import com.garrodor.sdk.core.entity.UserInfo;
import com.garrodor.sdk.core.framework.analytics.LRBiAnalyticsHelper;
import com.garrodor.sdk.core.platform.handler.ResultCallback;

public final class AccountLoginCallback implements ResultCallback {
	public final boolean isAccountSwitch;
	public final boolean isNewAccount;
	public final BasePlatform platform;
	public final int accountSource;

	public AccountLoginCallback(BasePlatform platform, boolean isAccountSwitch, boolean isNewAccount, int accountSource) {
		this.platform = platform;
		this.isAccountSwitch = isAccountSwitch;
		this.isNewAccount = isNewAccount;
		this.accountSource = accountSource;
	}

	@Override
	public final void onSuccess(Object result) {
		UserInfo userInfo = (UserInfo) result;
		// Keeps getUserInfo() null until onActionGetUserInfoSuccess stores the new user, so
		// callers see no logged-in user while a real-name query runs.
		platform.userInfo = null;
		if (userInfo.isRealNameEnabled()) {
			BasePlatform.RealNameAction realNameAction = BasePlatform.RealNameAction.QueryForLogin;
			if (isAccountSwitch) {
				realNameAction = BasePlatform.RealNameAction.QueryForAccountSwitch;
			}
			platform.queryRealNameInfo(realNameAction, userInfo);
		} else {
			 if(isNewAccount){
                LRBiAnalyticsHelper.createAccountTrace(userInfo.getId(),accountSource );
            }
            LRBiAnalyticsHelper.accountLoginTrace(userInfo.getId());
			platform.onActionGetUserInfoSuccess(isAccountSwitch, userInfo);
		}
    }

	@Override
	public final void onFailure(int code, String message) {
		if (isAccountSwitch) {
			platform.onActionAccountSwitchFailure(message);
			return;
		}
		platform.onActionLoginFailure(message);
	}
}
