package com.garrodor.sdk.game.login;

import java.util.Map;

/**
 * 登录回调接口
 */
public interface LoginCallback {

    /**
     * 登录成功
     *
     * @param method     第三方登录方式
     * @param thirdParty 第三方登录信息
     */
    void onLoginSuccess(int method, Map<String, String> thirdParty);

    /**
     * 登录失败
     *
     * @param errorMessage 失败信息
     */
    void onLoginFailure(String errorMessage);
}
