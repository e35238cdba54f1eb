/*
 * Order created on the server and read from the JSON keys id, product_id and amount; all fields
 * are read-only after parsing.
 */
package com.garrodor.sdk.core.entity;

import com.garrodor.sdk.component.common.json.JsonField;

/**
 * order/create创建的订单
 */
public final class PayOrder {
    @JsonField(key = "id")
    private String id;

    @JsonField(key = "product_id")
    private String productId;

    // 金额，单位为分
    @JsonField(key = "amount")
    private int amount;

    public String getId() {
        return id;
    }

    public String getProductId() {
        return productId;
    }

    /**
     * In cents, the same unit as PayInfo.getAmount.
     */
    public int getAmount() {
        return amount;
    }
}
