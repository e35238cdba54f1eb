/*
 * Immutable set of three consent flags fixed at construction; each is true when that use is
 * granted.
 */
package com.garrodor.sdk.core.entity;

/**
 * 用户授权结果
 */
public final class CmpModel {
    // 统计分析
    public final boolean analytics;
    // 广告数据使用
    public final boolean adUserData;
    // 个性化广告
    public final boolean adPersonalization;

    public CmpModel(boolean analytics, boolean adUserData, boolean adPersonalization) {
        this.analytics = analytics;
        this.adUserData = adUserData;
        this.adPersonalization = adPersonalization;
    }
}
