/*
 * Completes an IP info request for IpInfoHelper: a successful response replaces the helper's
 * cached model, and the caller's result callback then receives the cached value.
 */
package com.garrodor.sdk.core.common;

import com.garrodor.sdk.component.callback.IResult;
import com.garrodor.sdk.component.network.HttpCallback;
import com.garrodor.sdk.component.network.HttpEntity;
import com.garrodor.sdk.component.network.request.Request;
import com.garrodor.sdk.core.entity.IpInfoModel;

public final class IpInfoCallback extends HttpCallback {

    public final IpInfoHelper infoHelper;
    public final IResult<IpInfoModel> resultCallback;

    public IpInfoCallback(IpInfoHelper helper, IResult<IpInfoModel> result) {
        infoHelper = helper;
        resultCallback = result;
    }

    @Override
    public final void onError(Request request, Throwable throwable) {
        // A failed request still fires the callback, with whatever model was cached before, which
        // may be null.
        if (resultCallback != null) {
            resultCallback.onResult(infoHelper.ipInfoModel);
        }
    }

    @Override
    public final void onResponse(Request request, HttpEntity entity) {
        // A response that is not ok leaves the earlier cached model in place.
        if (entity.isOk()) {
            infoHelper.ipInfoModel = entity.getDataEntity(IpInfoModel.class);
        }
        if (resultCallback != null) {
            resultCallback.onResult(infoHelper.ipInfoModel);
        }
    }
}
