/*
 * Reports a payment as a success, or as a failure with a message.
 */
package com.garrodor.sdk.game.callback;

/**
 * 支付结果
 */
public interface IPayCallback {
    void onPaySuccess();

    void onPayFailure(String message);
}
