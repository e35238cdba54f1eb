/*
 * Passes GarroDorSdk payment results to PlatformImpl's pay success and failure handlers; doPay
 * creates one instance per call.
 */
package com.garrodor.sdk.impl.platform;

import com.garrodor.sdk.game.callback.IPayCallback;

public final class PlatformPayCallback implements IPayCallback {

    public final PlatformImpl platform;

    public PlatformPayCallback(PlatformImpl platform) {
        this.platform = platform;
    }

    @Override
    public void onPayFailure(String message) {
        platform.onActionPayFailure(message);
    }

    @Override
    public void onPaySuccess() {
        platform.onActionPaySuccess();
    }
}
