/*
 * Handles the reply to an AasInfo request: a parsed AasInfo goes to RealNameVerifier.applyAasInfo,
 * and anything else goes to reportQueryFailure.
 */
package com.garrodor.sdk.core.platform.handler;

import com.garrodor.sdk.component.network.HttpCallback;
import com.garrodor.sdk.component.network.HttpEntity;
import com.garrodor.sdk.component.network.request.Request;
import com.garrodor.sdk.core.entity.AasInfo;

public final class AasInfoCallback extends HttpCallback {
    public final RealNameVerifier aasHandler;

    public AasInfoCallback(RealNameVerifier realNameVerifier) {
        this.aasHandler = realNameVerifier;
    }

    @Override
    public final void onError(Request request, Throwable th) {
        // Transport errors report the throwable's message.
        RealNameVerifier.reportQueryFailure(this.aasHandler, th.getMessage());
    }

    @Override
    public final void onResponse(Request request, HttpEntity httpEntity) {
        if (httpEntity.isOk()) {
            AasInfo aasInfo = httpEntity.getDataEntity(AasInfo.class);
            // An OK reply whose data does not parse to an AasInfo falls through and is reported as
            // a failure with the reply's detail message.
            if (aasInfo != null) {
                RealNameVerifier.applyAasInfo(this.aasHandler, aasInfo);
                return;
            }
        }
        RealNameVerifier.reportQueryFailure(this.aasHandler, httpEntity.getDetailMessage());
    }
}
