/*
 * Callback that receives a deep-link click URL and its DeepLinkModel.
 */
package com.garrodor.sdk.core.analytics;

import com.garrodor.sdk.core.entity.DeepLinkModel;

public interface DeeplinkCallback {

    public void onDeepLinking(String clickUrl, DeepLinkModel recordId);

}
