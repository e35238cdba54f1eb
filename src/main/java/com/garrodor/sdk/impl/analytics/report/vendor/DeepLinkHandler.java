/*
 * Turns an AppsFlyer deep link result into a DeeplinkCallback call. When a link is found, it wraps
 * the click event in a DeepLinkModel and passes it along with the deep link value. Not-found and
 * error results are only logged.
 */
package com.garrodor.sdk.impl.analytics.report.vendor;

import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;
import com.garrodor.sdk.core.analytics.DeeplinkCallback;
import com.garrodor.sdk.core.common.Log;
import com.garrodor.sdk.core.entity.DeepLinkModel;

/**
 * description: Deeplink结果处理器
 */
public final class DeepLinkHandler implements DeepLinkListener {
    /**
     * Invoked only for FOUND results that carry a deep link object.
     */
    public final DeeplinkCallback callback;

    public DeepLinkHandler(DeeplinkCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDeepLinking(DeepLinkResult deepLinkResult) {
        final DeepLinkResult.Status status = deepLinkResult.getStatus();
        if (status == DeepLinkResult.Status.FOUND) {
            DeepLink deepLinkObj;
            Log.i("Deep link found");
            deepLinkObj = deepLinkResult.getDeepLink();
            // The toString call inside the try doubles as a null check. A null deep link throws
            // there, and the method returns without calling the callback.
            try {
                Log.i("The DeepLink data is: " + deepLinkObj.toString());
            } catch (Exception e) {
                Log.i("DeepLink data came back null");
                return;
            }
            final DeepLinkModel model = new DeepLinkModel(deepLinkObj.getClickEvent());
            callback.onDeepLinking(deepLinkObj.getDeepLinkValue(), model);
        } else if (status == DeepLinkResult.Status.NOT_FOUND) {
            Log.e("Deep link not found");
        } else {
            DeepLinkResult.Error dlError = deepLinkResult.getError();
            Log.e("There was an error getting Deep Link data: " + dlError.toString());
        }
    }
}
