/*
 * Player profile shown in customer service, assembled through Builder; five fields are fixed at
 * construction, while tags and custom data stay mutable.
 */
package com.garrodor.sdk.core.entity;

import java.util.Map;

/**
 * 客服中展示的玩家信息
 */
public final class ServiceUserInfo {
    public final String userId;
    public final String userName;
    public final String zoneId;
    public final String zoneName;
    public final int roleLevel;
    /**
     * Set by neither the builder nor the constructor; it stays null until assigned directly.
     */
    public String[] userTags;
    /**
     * Likewise null until assigned; an assigned map is stored by reference.
     */
    public Map<String, Object> customData;

    public ServiceUserInfo(Builder builder) {
        this.userId = builder.userId;
        this.userName = builder.userName;
        this.zoneId = builder.zoneId;
        this.zoneName = builder.zoneName;
        this.roleLevel = builder.roleLevel;
    }

    public static class Builder {
        private String userId;
        private String userName;
        private String zoneId;
        private String zoneName;
        /**
         * Defaults to 0 when setRoleLevel is never called.
         */
        private int roleLevel;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder setZoneId(String zoneId) {
            this.zoneId = zoneId;
            return this;
        }

        public Builder setZoneName(String zoneName) {
            this.zoneName = zoneName;
            return this;
        }

        public Builder setRoleLevel(int roleLevel) {
            this.roleLevel = roleLevel;
            return this;
        }

        /**
         * Does no checks; unset strings stay null.
         */
        public ServiceUserInfo build() {
            return new ServiceUserInfo(this);
        }
    }
}
