package com.garrodor.sdk.core.push;

import com.garrodor.sdk.component.callback.IResult;

/**
 * 推送模块
 */
public interface IPush {
    void addTag(String tag);

    void removeTag(String tag);

    /**
     * Hands the push token to the callback once it is known.
     */
    void getToken(IResult<String> callback);
}
