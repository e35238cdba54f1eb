/*
 * Supplies a fixed sdk_ver value, set once in the constructor, on every request; mapValue returns
 * the same map each time.
 */
package com.garrodor.sdk.core.network.params;

import com.garrodor.sdk.component.network.request.IRequestParams;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * sdk的参数
 * 公共参数，所有的接口都会携带
 * @see AppParams
 * @see DeviceParams
 */
public final class SdkParams implements IRequestParams {

    private Map<String, String> mMap = new ConcurrentHashMap<>();

    public SdkParams() {
        mMap.put("sdk_ver", "1.33");
    }

    @Override
    public Map<String, String> mapValue() {
        return mMap;
    }
}
