/*
 * Hooks attached to every request of the main HttpService. They log failures and responses, and
 * sign the parameters just before a request is sent.
 */
package com.garrodor.sdk.core.network;

import com.garrodor.sdk.component.network.HttpSigner;
import com.garrodor.sdk.component.network.request.IRequestCallback;
import com.garrodor.sdk.component.network.request.Request;
import com.garrodor.sdk.core.common.Log;
import com.garrodor.sdk.core.common.SdkContext;

public final class GlobalRequestCallback implements IRequestCallback {

    @Override
    final public void onError(Request request, Throwable throwable) {
        Log.e("Global onError:" + throwable + "request.url is = "+ request.url);
    }

    @Override
    final public void onResponse(Request request, String result) {
        Log.d("Global onResponse:"+result);
    }

    @Override
    final public void onWillStart(Request request) {
        // The signature is computed from the params with the game key and added afterwards, so the
        // sign entry is not part of its own input. Requests without params go out unsigned.
        if (request.params != null) {
            String sign = HttpSigner.sign(request.params, SdkContext.getInstance().getGameInfo().key);
            request.params.put("sign", sign);
        }
        Log.d("Global onWillStart " + (request.method == Request.HttpMethod.GET ? "GET:" : "POST:") + request.getUrl());
    }
}
