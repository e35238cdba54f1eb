/*
 * Turns the reply to order/create into a result for PayHandler: every reply or error posts message
 * 1 first, a parsed PayOrder goes to onSuccess, code 4000 becomes a handler message that shows a
 * dialog, and other failures go to onFailure.
 */
package com.garrodor.sdk.core.platform.handler;

import com.garrodor.sdk.component.network.HttpCallback;
import com.garrodor.sdk.component.network.HttpEntity;
import com.garrodor.sdk.component.network.request.Request;
import com.garrodor.sdk.core.entity.PayOrder;

import java.util.Arrays;

public final class PayOrderCallback extends HttpCallback {
    public final PayHandler handler;

    public PayOrderCallback(PayHandler payHandler) {
        this.handler = payHandler;
    }

    @Override
    public final void onError(Request request, Throwable th) {
        this.handler.getHandler().obtainMessage(1).sendToTarget();
        // Transport errors report code -1 with the throwable's message.
        if (this.handler.callback != null) {
            this.handler.callback.onFailure(-1, th.getMessage());
        }
    }

    @Override
    public final void onResponse(Request request, HttpEntity httpEntity) {
        this.handler.getHandler().obtainMessage(1).sendToTarget();
        if (httpEntity.isOk()) {
            PayOrder order = httpEntity.getDataEntity(PayOrder.class);
            // An OK reply without a parsable PayOrder reports nothing to the callback.
            if (order != null && this.handler.callback != null) {
                this.handler.callback.onSuccess(order);
            }
        } else {
            // This is stored first, because the 4000 dialog and its listener read the code and
            // message from it.
            this.handler.lastResponse = httpEntity;
            int code = httpEntity.getCode();
            // These codes are shown to the user by PayHandler
            if (Arrays.asList(new Integer[]{4000}).contains(code)) {
                this.handler.getHandler().obtainMessage(code).sendToTarget();
            } else if (this.handler.callback != null) {
                this.handler.callback.onFailure(httpEntity.getCode(), httpEntity.getDetailMessage());
            }
        }
    }
}
