/*
 * Read-only order record whose values come only from JSON parsing by the JsonField keys, since it
 * has getters but no setters or constructor.
 */
package com.garrodor.sdk.game.entity;

import com.garrodor.sdk.component.common.json.JsonField;

/**
 * pay/verify验证通过的订单
 */
public final class GooglePayOrder {
    @JsonField(key = "order_id")
    private String orderId;

    @JsonField(key = "product_id")
    private String productId;

    /**
     * sandbox defaults to false and type to 0 when they are not filled in.
     */
    @JsonField(key = "sandbox")
    private boolean sandbox;

    @JsonField(key = "type")
    private int type;

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public boolean isSandbox() {
        return sandbox;
    }

    public int getType() {
        return type;
    }
}
