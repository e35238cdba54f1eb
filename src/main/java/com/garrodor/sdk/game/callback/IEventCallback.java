/*
 * Receives a named statistics event with its parameter map.
 */
package com.garrodor.sdk.game.callback;

import java.util.Map;

/**
 * 统计事件
 */
public interface IEventCallback {
    void onEvent(String name, Map<String, Object> params);
}
