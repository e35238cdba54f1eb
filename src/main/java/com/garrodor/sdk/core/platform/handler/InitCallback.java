/*
 * Result listener for SDK initialization: either a success with the parsed result, or a failure
 * code and message.
 */
package com.garrodor.sdk.core.platform.handler;

public interface InitCallback {
    /**
     * <p>当初始化信息获取成功时回调该方法。
     */
    void onSuccess(Object result);

    /**
     * <p>初始化失败时回调该方法。
     */
    void onFailure(int code, String message);
}
