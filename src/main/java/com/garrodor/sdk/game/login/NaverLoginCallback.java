/*
 * Passes Naver OAuth results to the handler's current LoginCallback. Success sends method 9 with a
 * single id_token entry holding the Naver access token. Failure and error both build an
 * errorCode/errorDesc message from the Naver SDK's last error, trace it and report it as a login
 * failure.
 */
package com.garrodor.sdk.game.login;

import com.garrodor.sdk.core.framework.analytics.LRAnalyticsHelpler;
import com.navercorp.nid.NaverIdLoginSDK;
import com.navercorp.nid.oauth.OAuthLoginCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Naver登录回调
 */
public final class NaverLoginCallback implements OAuthLoginCallback {

    public final NaverLoginHandler handler;

    public NaverLoginCallback(NaverLoginHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onSuccess() {
        LoginCallback callback = handler.callback;
        if (callback != null) {
            Map<String, String> thirdPartyInfo = new HashMap<>();
            thirdPartyInfo.put("id_token", NaverIdLoginSDK.INSTANCE.getAccessToken());
            LRAnalyticsHelpler.naverStartSuccessTrace();
            // 9: Naver登录
            callback.onLoginSuccess(9, thirdPartyInfo);
        }
    }

    @Override
    public void onFailure(int httpStatus, String message) {
        // The message is built from the SDK's last error code and description. The httpStatus and
        // message arguments are not used.
        String errorCode = NaverIdLoginSDK.INSTANCE.getLastErrorCode().getCode();
        String errorDesc = NaverIdLoginSDK.INSTANCE.getLastErrorDescription();
        final String errorMsg = "errorCode:" + errorCode + " errorDesc:" + errorDesc;
        LRAnalyticsHelpler.naverStartFailTrace(errorMsg);
        LoginCallback callback = handler.callback;
        if (callback != null) {
            callback.onLoginFailure(errorMsg);
        }
    }

    @Override
    public void onError(int errorCode, String message) {
        // Errors follow the same path as failures, so both produce the same trace and message.
        onFailure(errorCode, message);
    }
}
