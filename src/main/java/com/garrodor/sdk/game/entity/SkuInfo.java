/*
 * Takes the product id and a display price from a Play Billing ProductDetails.
 */
package com.garrodor.sdk.game.entity;

import com.android.billingclient.api.ProductDetails;

/**
 * Google Play商品：商品id与本地化价格
 */
public final class SkuInfo {
    public final String sku;
    public final String price;

    /**
     * The price comes from the one-time offer when there is one. Otherwise it comes from the first
     * pricing phase of the first subscription offer, and with neither offer the price is null.
     */
    public SkuInfo(ProductDetails details) {
        this.sku = details.getProductId();
        ProductDetails.OneTimePurchaseOfferDetails oneTime = details.getOneTimePurchaseOfferDetails();
        if (oneTime != null) {
            this.price = oneTime.getFormattedPrice();
        } else if (details.getSubscriptionOfferDetails() != null && !details.getSubscriptionOfferDetails().isEmpty()) {
            // Relies on the first subscription offer having at least one pricing phase, since
            // get(0) on an empty list throws IndexOutOfBoundsException.
            this.price = details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
        } else {
            this.price = null;
        }
    }
}
