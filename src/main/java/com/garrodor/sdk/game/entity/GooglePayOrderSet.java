/*
 * Wraps the list of GooglePayOrder records parsed from the items key.
 */
package com.garrodor.sdk.game.entity;

import com.garrodor.sdk.component.common.json.JsonField;

import java.util.List;

/**
 * pay/verify的返回数据
 */
public final class GooglePayOrderSet {
    @JsonField(key = "items")
    private List<GooglePayOrder> items;

    /**
     * Returns the held list itself, which is null if it was never filled.
     */
    public List<GooglePayOrder> getItems() {
        return items;
    }
}
