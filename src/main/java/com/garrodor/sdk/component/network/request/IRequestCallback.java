/*
 * Receives a Request's start notice, its response text, or an error.
 */
package com.garrodor.sdk.component.network.request;

/**
 * 请求回调
 */
public interface IRequestCallback {
    void onWillStart(Request request);

    void onResponse(Request request, String response);

    void onError(Request request, Throwable e);
}
