/*
 * Sends a Request and reports its lifecycle to the given callback.
 */
package com.garrodor.sdk.component.network.request;

/**
 * 请求执行器
 */
public interface IRequestExecutor {
    void executeRequest(Request request, IRequestCallback callback);
}
