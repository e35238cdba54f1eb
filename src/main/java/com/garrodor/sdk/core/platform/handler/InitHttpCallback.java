/*
 * Handles the initialization HTTP response for an UpdateHandler. Failures go to the InitCallback
 * and queue message 112 for the fallback module setup. A success queues 111 with the server
 * config, and 110 when update info is present, then reports the parsed InitInfo. The queued
 * messages run later on the handler's looper, while the InitCallback is invoked directly here.
 */
package com.garrodor.sdk.core.platform.handler;

import com.garrodor.sdk.component.common.json.JsonParser;
import com.garrodor.sdk.component.network.HttpCallback;
import com.garrodor.sdk.component.network.HttpEntity;
import com.garrodor.sdk.component.network.request.Request;
import com.garrodor.sdk.core.entity.InitInfo;
import com.garrodor.sdk.core.entity.UpdateInfo;

import org.json.JSONObject;

public final class InitHttpCallback extends HttpCallback {
    public final UpdateHandler owner;

    public InitHttpCallback(UpdateHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(Request request, Throwable e) {
        // A transport error has no server code, so -1 is reported.
        String error = e != null ? e.getMessage() : "request fail";

        if (owner.callback != null) {
            owner.callback.onFailure(-1, error);
        }

        owner.getHandler().obtainMessage(112, error).sendToTarget();
    }

    @Override
    public final void onResponse(Request request, HttpEntity response) {
        if (!response.isOk()) {
            if (owner.callback != null) {
                owner.callback.onFailure(response.getCode(), response.getDetailMessage());
            }

            owner.getHandler().obtainMessage(112, response.getDetailMessage()).sendToTarget();
            return;
        }

        final JSONObject data = response.getJSONObjectData();
        if (data != null) {
            final JSONObject config = data.optJSONObject("config");
            if (config != null) {
                owner.getHandler().obtainMessage(111, config).sendToTarget();
            }

            // Stored before message 110 is sent, because the update prompt reads owner.updateInfo
            // when it handles that message.
            owner.updateInfo = JsonParser.parse(data.optJSONObject("update"), UpdateInfo.class);
            if (owner.updateInfo != null) {
                owner.getHandler().obtainMessage(110).sendToTarget();
            }
        }

        if (owner.callback != null) {
            owner.callback.onSuccess(JsonParser.parse(data, InitInfo.class));
        }
    }
}
