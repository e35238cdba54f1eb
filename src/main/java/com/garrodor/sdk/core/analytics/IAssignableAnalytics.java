package com.garrodor.sdk.core.analytics;

import java.util.Map;

/**
 * 可指定渠道的统计
 */
public interface IAssignableAnalytics extends IAnalytics {
    /**
     * @param vendor 统计渠道，1 AppsFlyer、2 ThinkingData、3 Firebase、4 Adjust、5 BI
     */
    void trackEvent(int vendor, String event, Map<String, Object> params);
}
