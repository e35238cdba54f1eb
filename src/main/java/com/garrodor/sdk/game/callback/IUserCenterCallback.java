/*
 * User-center events: account deletion and contact requests, plus the switch results inherited
 * from ISwitchCallback.
 */
package com.garrodor.sdk.game.callback;

/**
 * 用户中心的事件，切换账号的结果也由它回调
 */
public interface IUserCenterCallback extends ISwitchCallback {
    void onAccountDeleted();

    void onContactUs();
}
