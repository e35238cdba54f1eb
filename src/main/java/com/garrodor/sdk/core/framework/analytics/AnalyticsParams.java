/*
 * Builds a fresh raw HashMap holding one key-value pair, for single-property analytics events.
 */
package com.garrodor.sdk.core.framework.analytics;

import java.util.HashMap;

public abstract class AnalyticsParams {

    public static HashMap singleEntryMap(String key, String value){
        HashMap result = new HashMap();
        result.put(key, value);
        return result;
    }
}
