/*
 * Holds a single static HttpService reference, which is null until something assigns it.
 */
package com.garrodor.sdk.impl.analytics.http;

import com.garrodor.sdk.component.network.HttpService;

/**
 * description: 网络请求服务持有者
 */
public abstract class HttpServiceHolder {
    public static HttpService httpService;
}
