/*
 * Process-wide IP info cache, fetched from the event/ip/info log endpoint and then served from
 * memory.
 */
package com.garrodor.sdk.core.common;

import com.garrodor.sdk.component.callback.IResult;
import com.garrodor.sdk.core.entity.IpInfoModel;
import com.garrodor.sdk.core.network.HttpClient;

public class IpInfoHelper {

    private static IpInfoHelper ipInfoHelper = new IpInfoHelper();

    /**
     * Set by IpInfoCallback; volatile so other threads see the new value.
     */
    volatile IpInfoModel ipInfoModel;

    private IpInfoHelper() {
    }

    public static IpInfoHelper getInstance() {
        return ipInfoHelper;
    }

    public synchronized void getIpInfo(final IResult<IpInfoModel> resultCallback) {
        // While the cache is empty, every call starts a new request, including calls made before
        // an earlier one answers.
        if (ipInfoModel == null) {
            HttpClient.requestLogWithPath("event/ip/info")
                    .get()
                    .build()
                    .execute(new IpInfoCallback(this, resultCallback));
        } else {
            if (null != resultCallback) {
                resultCallback.onResult(ipInfoModel);
            }
        }
    }
}
