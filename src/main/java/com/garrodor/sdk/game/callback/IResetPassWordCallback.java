/*
 * Called once a password reset succeeds; there is no failure callback.
 */
package com.garrodor.sdk.game.callback;

/**
 * 密码重置成功
 */
public interface IResetPassWordCallback {
    void resetSuccess();
}
