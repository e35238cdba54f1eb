/*
 * Immutable order request that the game assembles through Builder; the constructor copies every
 * builder field and validates nothing.
 */
package com.garrodor.sdk.core.entity;

/**
 * 游戏下单信息
 */
public final class PayInfo {
    public final String productId;
    public final String productName;
    public final String productDesc;
    /**
     * 价格，单位为分
     */
    public final int productPrice;
    public final int productCount;
    /**
     * 0 消耗型，1 订阅
     */
    public final int productType;
    public final String coinName;
    public final String extra;
    public final String callbackUrl;

    /**
     * Public, so code can construct from a Builder directly; build does the same.
     */
    public PayInfo(Builder builder) {
        this.productId = builder.productId;
        this.productName = builder.productName;
        this.productDesc = builder.productDesc;
        this.productPrice = builder.productPrice;
        this.productCount = builder.productCount;
        this.productType = builder.productType;
        this.coinName = builder.coinName;
        this.extra = builder.extra;
        this.callbackUrl = builder.callbackUrl;
    }

    /**
     * Returns productPrice unchanged, in cents; e.g. setProductPrice(600) gives 600 whatever
     * productCount is.
     */
    public int getAmount() {
        return productPrice;
    }

    /**
     * Unset fields keep Java defaults, null for strings and 0 for numbers, so productType is 0
     * (consumable) unless it is set.
     */
    public static class Builder {
        private String productId;
        private String productName;
        private String productDesc;
        private int productPrice;
        private int productCount;
        private int productType;
        private String coinName;
        private String extra;
        private String callbackUrl;

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setProductName(String productName) {
            this.productName = productName;
            return this;
        }

        public Builder setProductDesc(String productDesc) {
            this.productDesc = productDesc;
            return this;
        }

        /**
         * The value is in cents, so 6.00 is passed as 600.
         */
        public Builder setProductPrice(int productPrice) {
            this.productPrice = productPrice;
            return this;
        }

        public Builder setProductCount(int productCount) {
            this.productCount = productCount;
            return this;
        }

        /**
         * Pass 0 for consumable or 1 for subscription; other values are stored as they are.
         */
        public Builder setProductType(int productType) {
            this.productType = productType;
            return this;
        }

        public Builder setCoinName(String coinName) {
            this.coinName = coinName;
            return this;
        }

        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public Builder setCallbackUrl(String callbackUrl) {
            this.callbackUrl = callbackUrl;
            return this;
        }

        /**
         * A builder can be reused; each build captures its current values.
         */
        public PayInfo build() {
            return new PayInfo(this);
        }
    }
}
