/*
 * Immutable payment request: amount, product id and type, name, description and extra. It is built
 * with the nested Builder and copied once at construction.
 */
package com.garrodor.sdk.game.entity;

/**
 * 平台支付信息，extra为SDK的订单号
 */
public final class PayInfo {
    /**
     * 金额，单位为分
     */
    public final int amount;
    public final String productId;
    /**
     * 0 消耗型，1 订阅
     */
    public final int productType;
    public final String productName;
    public final String productDesc;
    public final String extra;

    /**
     * Copies each builder field at call time. An unset amount or productType stays 0, and type 0
     * means consumable per the field comment, so a subscription must be set explicitly. Amounts
     * are in hundredths, so setAmount(600) stands for 6.00.
     */
    public PayInfo(Builder builder) {
        this.amount = builder.amount;
        this.productId = builder.productId;
        this.productType = builder.productType;
        this.productName = builder.productName;
        this.productDesc = builder.productDesc;
        this.extra = builder.extra;
    }

    public static final class Builder {
        /**
         * Builder fields start at their defaults: 0 for the ints and null for the strings.
         */
        private int amount;
        private String productId;
        private int productType;
        private String productName;
        private String productDesc;
        private String extra;

        public Builder setAmount(int amount) {
            this.amount = amount;
            return this;
        }

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setProductType(int productType) {
            this.productType = productType;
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

        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        /**
         * Each call returns a new PayInfo built from the values set so far.
         */
        public PayInfo build() {
            return new PayInfo(this);
        }
    }
}
