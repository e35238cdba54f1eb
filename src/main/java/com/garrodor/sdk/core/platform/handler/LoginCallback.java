/*
 * Turns the reply to the user/login request into a result for LoginHandler. Every reply or error
 * first posts message 1 to the handler. Success passes the parsed UserInfo to the handler's
 * callback. A failure either becomes a handler message for LoginHandler.dispatchMessage or goes
 * straight to onFailure.
 */
package com.garrodor.sdk.core.platform.handler;

import com.garrodor.sdk.component.network.HttpCallback;
import com.garrodor.sdk.component.network.HttpEntity;
import com.garrodor.sdk.component.network.request.Request;
import com.garrodor.sdk.core.entity.UserInfo;

import java.util.Arrays;

public final class LoginCallback extends HttpCallback {
    public final LoginHandler handler;
    public final InitCallback callback;

    public LoginCallback(LoginHandler loginHandler, InitCallback initCallback) {
        this.handler = loginHandler;
        this.callback = initCallback;
    }

    @Override
    public final void onError(Request request, Throwable th) {
        this.handler.getHandler().obtainMessage(1).sendToTarget();
        if (this.handler.callback != null) {
            // Transport errors are reported with code -1.
            this.handler.callback.onFailure(-1, th.getMessage());
        }
    }

    @Override
    public final void onResponse(Request request, HttpEntity httpEntity) {
        this.handler.getHandler().obtainMessage(1).sendToTarget();
        if (httpEntity.isOk()) {
            // Clearing loginInProgress on success lets a later code 2001 reply start a new login
            // or account switch.
            this.handler.loginInProgress = false;
            UserInfo userInfo = httpEntity.getDataEntity(UserInfo.class);
            if (userInfo != null && this.callback != null) {
                this.handler.callback.onSuccess(userInfo);
            }
        } else {
            // This is stored before dispatch, because dispatchMessage and the dialog listeners
            // read the code and message from lastResponse.
            this.handler.lastResponse = httpEntity;
            int code = httpEntity.getCode();
            // These codes are handled by LoginHandler with a dialog or a new login
            if (Arrays.asList(new Integer[]{2001, 2002, 2004, 2007}).contains(code)) {
                this.handler.getHandler().obtainMessage(code).sendToTarget();
            } else if (this.handler.callback != null) {
                this.handler.callback.onFailure(httpEntity.getCode(), httpEntity.getDetailMessage());
            }
        }
    }
}
