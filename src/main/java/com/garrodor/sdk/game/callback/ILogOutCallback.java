/*
 * Told when the platform logs the user out.
 */
package com.garrodor.sdk.game.callback;

/**
 * 平台登出
 */
public interface ILogOutCallback {
    void platLogout();
}
