/*
 * Receives the ActionResult values that the SDK reports to the game.
 */
package com.garrodor.sdk.core.framework;

import com.garrodor.sdk.core.entity.ActionResult;

/**
 * SDK事件回调
 */
public interface ICallback {
    void onResult(ActionResult result);
}
