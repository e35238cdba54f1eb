/*
 * Receives the Facebook SDK's login outcome for a FacebookLoginHandler and forwards it to the
 * LoginCallback stored by that handler's latest login call. Cancel and error are traced for
 * analytics. Success sends method 4 with the access token's user id as union_id and the token
 * string as id_token.
 */
package com.garrodor.sdk.game.login;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.garrodor.sdk.component.common.util.StringUtil;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsHelpler;

import java.util.HashMap;
import java.util.Map;

/**
 * Facebook登录回调
 */
public final class FacebookLoginCallback implements FacebookCallback<LoginResult> {

    /**
     * The handler's callback is read on each event, so the callback from the most recent login is
     * used. If none is set, events are only traced.
     */
    public final FacebookLoginHandler loginHandler;

    public FacebookLoginCallback(FacebookLoginHandler loginHandler) {
        this.loginHandler = loginHandler;
    }

    @Override
    public final void onCancel() {
        LRAnalyticsHelpler.fbStartFailTrace(StringUtil.get("lrg_login_cancel"));
        LoginCallback callback = loginHandler.callback;
        if (callback != null) {
            callback.onLoginFailure(StringUtil.get("lrg_login_cancel"));
        }
    }

    @Override
    public final void onError(FacebookException e) {
        LRAnalyticsHelpler.fbStartFailTrace(StringUtil.get("lrg_login_cancel"));
        LoginCallback callback = loginHandler.callback;
        if (callback != null) {
            callback.onLoginFailure(StringUtil.get("lrg_login_error") + ", " + e.getMessage());
        }
        // After an error the signing key hash is logged again, next to the failure.
        loginHandler.printKeyHash();
    }

    @Override
    public final void onSuccess(LoginResult loginResult) {
        // The map and success trace are produced only when a callback is set, while cancel and
        // error are traced regardless.
        LoginCallback callback = loginHandler.callback;
        if (callback != null) {
            Map<String, String> thirdPartyInfo = new HashMap<>(2);
            thirdPartyInfo.put("union_id", loginResult.getAccessToken().getUserId());
            thirdPartyInfo.put("id_token", loginResult.getAccessToken().getToken());
            LRAnalyticsHelpler.fbStartSuccessTrace();
            // 4: Facebook登录
            callback.onLoginSuccess(4, thirdPartyInfo);
        }
    }
}
