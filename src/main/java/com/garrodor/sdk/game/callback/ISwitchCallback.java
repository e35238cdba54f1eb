/*
 * Reports an account switch with the new User, or with a failure message.
 */
package com.garrodor.sdk.game.callback;

import com.garrodor.sdk.game.entity.User;

/**
 * 切换账号结果
 */
public interface ISwitchCallback {
    void onSwitchSuccess(User user);

    void onSwitchFailure(String message);
}
