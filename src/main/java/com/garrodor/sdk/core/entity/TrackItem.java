/*
 * One buffered analytics event assembled through Builder, holding a vendor, an event name and a
 * parameter map.
 */
package com.garrodor.sdk.core.entity;

import java.util.Map;

/**
 * 统计模块安装前缓存的一条事件，vendor为0表示不指定渠道
 */
public final class TrackItem {
    public final int vendor;
    public final String name;
    public final Map<String, Object> value;

    public TrackItem(Builder builder) {
        this.vendor = builder.vendor;
        this.name = builder.name;
        // The map is stored by reference, so later changes made by the caller show in this item.
        this.value = builder.value;
    }

    @Override
    public String toString() {
        // The name is quoted in the output; value prints through the map's toString.
        return "TrackItem{vendor=" + vendor + ", name='" + name + "', value=" + value + "}";
    }

    public static class Builder {
        /**
         * Stays 0 if setVendor is never called, which means no specific channel.
         */
        private int vendor;
        private String name;
        private Map<String, Object> value;

        public Builder setVendor(int vendor) {
            this.vendor = vendor;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setValue(Map<String, Object> value) {
            this.value = value;
            return this;
        }

        public TrackItem build() {
            return new TrackItem(this);
        }
    }
}
