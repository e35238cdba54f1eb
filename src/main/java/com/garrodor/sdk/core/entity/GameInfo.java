/*
 * Immutable game credentials assembled through Builder.
 */
package com.garrodor.sdk.core.entity;

import com.garrodor.sdk.component.common.field.NonNullStringField;

/**
 * 游戏信息：id作为game_id发送，key用于请求签名
 */
public final class GameInfo {
    @NonNullStringField(name = "游戏Id")
    public final String id;

    @NonNullStringField(name = "游戏Key")
    public final String key;

    /**
     * Copies the builder's values without checks, so an unset id or key stays null; the
     * NonNullStringField marks are not checked here.
     */
    public GameInfo(Builder builder) {
        this.id = builder.id;
        this.key = builder.key;
    }

    public static class Builder {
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
         * Each call returns a new instance from the builder's current values.
         */
        public GameInfo build() {
            return new GameInfo(this);
        }
    }
}
