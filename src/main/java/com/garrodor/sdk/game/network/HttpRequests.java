/*
 * Static entry point that builds requests from a shared HttpService, which must be assigned before
 * any request is made.
 */
package com.garrodor.sdk.game.network;

import com.garrodor.sdk.component.network.HttpService;
import com.garrodor.sdk.component.network.request.Request;

public abstract class HttpRequests {

    public static HttpService service;

    public static Request.Builder newRequest(String path) {
        if (service != null) {
            return service.requestWithPath(path);
        }
        throw new IllegalStateException("未初始化b");
    }
}
