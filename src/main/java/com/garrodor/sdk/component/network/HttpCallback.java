/*
 * Adapts the raw-text request callback into a parsed one: the string response is checked, parsed
 * into an HttpEntity, then handed to the entity overload.
 */
package com.garrodor.sdk.component.network;

import android.text.TextUtils;

import com.garrodor.sdk.component.R;
import com.garrodor.sdk.component.common.util.StringUtil;
import com.garrodor.sdk.component.network.request.IRequestCallback;
import com.garrodor.sdk.component.network.request.Request;

import org.json.JSONException;

/**
 * 把响应文本解析为HttpEntity的请求回调。回调在执行器的线程上进行。
 */
public abstract class HttpCallback implements IRequestCallback {

    public abstract void onError(Request request, Throwable e);

    public abstract void onResponse(Request request, HttpEntity entity);

    @Override
    public void onWillStart(Request request) {
    }

    /**
     * An empty body or one that is not the envelope ends in onError.
     */
    @Override
    public void onResponse(Request request, String response) {
        // Null and empty text both end here, with the localized empty-response message.
        if (TextUtils.isEmpty(response)) {
            onError(request, new Exception(StringUtil.get(R.string.lr_network_error_response_empty)));
            return;
        }
        HttpEntity entity;
        // JSONException covers text that is not a JSON object or lacks a numeric code, and it is
        // kept as the cause.
        try {
            entity = new HttpEntity(response);
        } catch (JSONException e) {
            onError(request, new Exception(StringUtil.get(R.string.lr_network_error_parse_fail), e));
            return;
        }
        // A non-zero code still arrives here, so subclasses check isOk themselves.
        onResponse(request, entity);
    }
}
