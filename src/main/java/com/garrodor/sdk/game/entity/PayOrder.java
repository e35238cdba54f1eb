/*
 * Created order with its order id and product id, filled by JSON keys.
 */
package com.garrodor.sdk.game.entity;

import com.garrodor.sdk.component.common.json.JsonField;

/**
 * pay/create创建的平台订单
 */
public final class PayOrder {
    @JsonField(key = "order_id")
    private String orderId;

    @JsonField(key = "product_id")
    private String productId;

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    /**
     * Values are concatenated inside quotes, so a null shows as the text null, as in
     * PayOrder{orderId='null', productId='p1'}.
     */
    @Override
    public String toString() {
        return "PayOrder{orderId='" + orderId + "', productId='" + productId + "'}";
    }
}
