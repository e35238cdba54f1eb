/*
 * Logs the outcome of each request this callback is registered for. Just before a request starts,
 * it signs the request's parameters with the app key and logs the HTTP method and URL.
 */
package com.garrodor.sdk.game.network;

import com.garrodor.sdk.component.network.HttpSigner;
import com.garrodor.sdk.component.network.request.IRequestCallback;
import com.garrodor.sdk.component.network.request.Request;
import com.garrodor.sdk.game.common.LogHolder;
import com.garrodor.sdk.game.common.SdkState;

import java.util.Map;

public final class GlobalRequestCallback implements IRequestCallback {

    @Override
    public final void onError(Request request, Throwable throwable) {
        LogHolder.getLogger().e("Global onError:" + throwable + "request.url is = "+ request.url);
    }

    @Override
    public final void onResponse(Request request, String entity) {
        LogHolder.getLogger().d("Global onResponse:" + entity);
    }

    @Override
    public final void onWillStart(Request request) {
        Map<String, String> params = request.params;
        if (params != null) {
            // The signature is computed before "sign" is added, so it never covers itself.
            // Requests with no parameter map go out unsigned.
            String sign = HttpSigner.sign(params, SdkState.getInstance().appInfo.key);
            request.params.put("sign", sign);
        }
        String method = request.method == Request.HttpMethod.GET ? "GET:" : "POST:";
        LogHolder.getLogger().d("Global onWillStart " + method+ request.getUrl());
    }
}
