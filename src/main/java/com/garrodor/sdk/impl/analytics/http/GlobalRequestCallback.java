/*
 * Signs outgoing request parameters and logs each stage of a request. Before a request starts, it
 * computes a signature over the parameter map using the game key from SdkContext and stores it
 * under "sign". It then logs the method and URL. Responses and errors are only logged.
 */
package com.garrodor.sdk.impl.analytics.http;

import com.garrodor.sdk.component.network.HttpSigner;
import com.garrodor.sdk.component.network.request.IRequestCallback;
import com.garrodor.sdk.component.network.request.Request;
import com.garrodor.sdk.core.common.Log;
import com.garrodor.sdk.core.common.SdkContext;

import java.util.Map;

/**
 * description: 全局请求回调
 */
public final class GlobalRequestCallback implements IRequestCallback {

    @Override
    public void onWillStart(Request request) {
        // The signature covers only the entries already in the map, because "sign" is added
        // afterwards. A request with null params gets no "sign" entry at all.
        final Map<String, String> params = request.params;
        if (params != null) {
            //计算签名
            final String signature = HttpSigner.sign(params, SdkContext.getInstance().getGameInfo().key);
            request.params.put("sign", signature);
        }
        // Any method other than GET is labelled "POST:" in this log line.
        Log.d("Global onWillStart " + (request.method == Request.HttpMethod.GET ? "GET:" : "POST:") + request.getUrl());
    }

    @Override
    public void onResponse(Request request, String response) {
        Log.d("Global SDK BI onResponse:" + response);
    }

    @Override
    public void onError(Request request, Throwable error) {
        Log.e("Global onError:" + error);
    }
}
