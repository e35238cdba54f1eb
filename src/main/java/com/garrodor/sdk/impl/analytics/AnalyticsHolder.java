/*
 * Wraps one AnalyticsImpl so ConnectivityCallback can reach it.
 */
package com.garrodor.sdk.impl.analytics;

public final class AnalyticsHolder {
    public final AnalyticsImpl analytics;
    public AnalyticsHolder(AnalyticsImpl analytics) {
        this.analytics = analytics;
    }
}
