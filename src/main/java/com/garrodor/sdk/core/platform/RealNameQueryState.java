/*
 * Carries the platform, the RealNameAction and the user of one real-name query; queryRealNameInfo
 * sets it as the RealNameVerifier's listener.
 */
package com.garrodor.sdk.core.platform;

import com.garrodor.sdk.core.entity.UserInfo;
import com.garrodor.sdk.core.platform.handler.AasState;

public final class RealNameQueryState implements AasState {
	public final BasePlatform platform;
	public final BasePlatform.RealNameAction action;
	public final UserInfo info;

	public RealNameQueryState(BasePlatform platform, BasePlatform.RealNameAction action, UserInfo info) {
		this.platform = platform;
		this.action = action;
		this.info = info;
	}
}
