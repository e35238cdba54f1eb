/*
 * Passes the reply of a product query to a QueryProductCallback: on success the list of parsed
 * Product entries, otherwise a code and a message.
 */
package com.garrodor.sdk.core.platform.handler;

import com.garrodor.sdk.component.network.HttpCallback;
import com.garrodor.sdk.component.network.HttpEntity;
import com.garrodor.sdk.component.network.request.Request;
import com.garrodor.sdk.core.entity.Product;
import com.garrodor.sdk.core.platform.QueryProductCallback;

public final class ProductListCallback extends HttpCallback {
    public final InitCallback callback;

    public ProductListCallback(QueryProductCallback queryProductCallback) {
        this.callback = queryProductCallback;
    }

    @Override
    public final void onError(Request request, Throwable th) {
        // Transport errors use code -1; callback must be non-null, because it is called without a
        // check.
        this.callback.onFailure(-1, th.getMessage());
    }

    @Override
    public final void onResponse(Request request, HttpEntity httpEntity) {
        if (httpEntity.isOk()) {
            this.callback.onSuccess(httpEntity.getDataEntities(Product.class));
        } else {
            // Replies that are not OK pass the server's code and detail message.
            this.callback.onFailure(httpEntity.getCode(), httpEntity.getDetailMessage());
        }
    }
}
