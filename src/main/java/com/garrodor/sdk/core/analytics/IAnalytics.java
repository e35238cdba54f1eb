package com.garrodor.sdk.core.analytics;

import com.garrodor.sdk.core.entity.CmpModel;

import java.util.Map;

public interface IAnalytics {


    void setUserId(String userId);

    void logout();

    void startCmp(CmpModel command);

    /**
     * Registers the receiver for deep-link results; see DeeplinkCallback.
     */
    void setDeeplinkCallback(DeeplinkCallback callback);

    /**
     * @param event The name of the event to track.
     * @param params Parameters of the event.
     */
    void trackEvent(String event, Map<String, Object> params);
}
