/*
 * Purchasable product with identifier, type, localized price and amount, filled through JsonField
 * keys and exported as JSON text by toJsonString.
 */
package com.garrodor.sdk.core.entity;

import com.garrodor.sdk.component.common.json.JsonField;

import org.json.JSONException;
import org.json.JSONObject;

public final class Product {

    /**
     * Consumable Type
     */
    public static final int PRODUCT_TYPE_CONSUME = 0;
    /**
     * Subscription Type
     */
    public static final int PRODUCT_TYPE_SUBSCRIPTION = 1;

    /**
     * identifier and originalIdentifier both carry the JsonField key plat_product_id.
     */
    @JsonField(key = "plat_product_id")
    private String identifier;

    @JsonField(key = "plat_product_id")
    private String originalIdentifier;

    /**
     * Starts as PRODUCT_TYPE_CONSUME (0); 1 marks a subscription.
     */
    @JsonField(key = "type")
    private int type = PRODUCT_TYPE_CONSUME;


    /**
     * price maps to localized_amount, while amount maps to the amount key.
     */
    @JsonField(key = "localized_amount")
    private String price;

    @JsonField(key = "amount")
    private String amount;

    public String getAmount() {
        return amount;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getOriginalIdentifier() {
        return originalIdentifier;
    }

    public String getPrice() {
        return price;
    }

    public int getType() {
        return type;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Writes fields under their Java names rather than their JsonField keys, so price goes out as
     * "price", not "localized_amount". A JSONException is only printed, and the object built so
     * far is still returned.
     */
    public String toJsonString() {
        JSONObject object = new JSONObject();
        try {
            object.put("originalIdentifier", originalIdentifier);
            object.put("identifier", identifier);
            object.put("type", type);
            object.put("price", price);
            object.put("amount", amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
