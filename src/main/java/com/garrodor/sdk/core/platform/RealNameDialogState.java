/*
 * Holds the platform and whether account switching is supported; queryRealNameInfo sets it as the
 * real-name session's action.
 */
package com.garrodor.sdk.core.platform;

import com.garrodor.sdk.core.platform.handler.AasAction;

public final class RealNameDialogState implements AasAction {
	public final BasePlatform platform;
	public final boolean functionSupported;

	public RealNameDialogState(BasePlatform platform, boolean functionSupported) {
		this.platform = platform;
		this.functionSupported = functionSupported;
	}
}
