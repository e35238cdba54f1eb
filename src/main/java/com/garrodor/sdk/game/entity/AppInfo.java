/*
 * Immutable app id and key, built through the nested Builder; fields that are never set stay null.
 */
package com.garrodor.sdk.game.entity;

import com.garrodor.sdk.component.common.field.NonNullStringField;

/**
 * 平台应用信息：id作为aid发送，key用于请求签名
 */
public final class AppInfo {
    @NonNullStringField(name = "AppId")
    public final String id;

    @NonNullStringField(name = "AppKey")
    public final String key;

    /**
     * Copies the builder's values at call time, so later Builder changes do not reach this
     * instance.
     */
    public AppInfo(Builder builder) {
        this.id = builder.id;
        this.key = builder.key;
    }

    public static final class Builder {
        private String id;
        private String key;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        /**
         * Each call returns a new AppInfo.
         */
        public AppInfo build() {
            return new AppInfo(this);
        }
    }
}
