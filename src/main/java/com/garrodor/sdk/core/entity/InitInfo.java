/*
 * Init response data; serverTime stays 0 unless it is filled from server_time.
 */
package com.garrodor.sdk.core.entity;

import com.garrodor.sdk.component.common.json.JsonField;

/**
 * sdk/init的返回数据
 */
public final class InitInfo {
    @JsonField(key = "server_time")
    private long serverTime;

    public long getServerTime() {
        return serverTime;
    }
}
