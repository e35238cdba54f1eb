/*
 * Supplies key-value pairs; Request.Builder skips a provider that returns null.
 */
package com.garrodor.sdk.component.network.request;

import java.util.Map;

/**
 * 公共请求参数或请求头
 */
public interface IRequestParams {
    Map<String, String> mapValue();
}
