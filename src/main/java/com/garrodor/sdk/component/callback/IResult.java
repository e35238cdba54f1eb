/*
 * Single-method callback that hands one result of type T to the caller.
 */
package com.garrodor.sdk.component.callback;

/**
 * 结果回调
 */
public interface IResult<T> {
    void onResult(T result);
}
