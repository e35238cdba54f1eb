/*
 * Handles the reply to the alive-time query by handing either the parsed AasInfo or an error
 * message to the RealNameVerifier through its static helpers.
 */
package com.garrodor.sdk.core.platform.handler;

import com.garrodor.sdk.component.network.HttpCallback;
import com.garrodor.sdk.component.network.HttpEntity;
import com.garrodor.sdk.component.network.request.Request;
import com.garrodor.sdk.core.entity.AasInfo;

public final class AasAliveCallback extends HttpCallback {
    public final RealNameVerifier aasHandler;

    public AasAliveCallback(RealNameVerifier realNameVerifier) {
        this.aasHandler = realNameVerifier;
    }

    @Override
    public final void onError(Request request, Throwable th) {
        RealNameVerifier.reportQueryFailure(this.aasHandler, th.getMessage());
    }

    @Override
    public final void onResponse(Request request, HttpEntity httpEntity) {
        // Transport errors and replies that are not OK both end in reportQueryFailure; only an OK
        // reply reaches applyAasInfo.
        if (httpEntity.isOk()) {
            RealNameVerifier.applyAasInfo(this.aasHandler, httpEntity.getDataEntity(AasInfo.class));
        } else {
            RealNameVerifier.reportQueryFailure(this.aasHandler, httpEntity.getDetailMessage());
        }
    }
}
