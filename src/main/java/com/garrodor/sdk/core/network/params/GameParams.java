/*
 * Supplies game_id from SdkContext for every request, reading it afresh on each mapValue call into
 * one reused map.
 */
package com.garrodor.sdk.core.network.params;

import com.garrodor.sdk.component.network.request.IRequestParams;
import com.garrodor.sdk.core.common.SdkContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 游戏信息参数
 * 公共参数，所有接口都会携带
 * @see AppParams
 * @see DeviceParams
 */
public final class GameParams implements IRequestParams {

    private Map<String, String> mMap = new ConcurrentHashMap<>();

    @Override
    final public Map<String, String> mapValue() {
        try {
            // ConcurrentHashMap rejects null, so a missing game info or id lands in the catch and
            // keeps any earlier value.
            mMap.put("game_id", SdkContext.getInstance().getGameInfo().id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mMap;
    }
}
