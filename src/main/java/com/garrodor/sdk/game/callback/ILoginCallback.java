/*
 * Reports a login as a User on success or as a message on failure.
 */
package com.garrodor.sdk.game.callback;

import com.garrodor.sdk.game.entity.User;

/**
 * 登录结果
 */
public interface ILoginCallback {
    void onLoginSuccess(User user);

    void onLoginFailure(String message);
}
