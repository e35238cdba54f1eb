/*
 * Supplies the app id as the "aid" request parameter, read again from SDK state on each call.
 */
package com.garrodor.sdk.game.network.params;

import com.garrodor.sdk.component.network.request.IRequestParams;
import com.garrodor.sdk.game.common.SdkState;
import com.garrodor.sdk.game.entity.AppInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AppInfoParams implements IRequestParams {

    public final ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();

    @Override
    public final Map<String, String> mapValue() {
        try {
            AppInfo appInfo = SdkState.getInstance().appInfo;
            params.put("aid", appInfo.id);

        }catch (Exception e){
            // A failure here, such as app info not yet being set, is only printed, and the map
            // keeps whatever it held before.
            e.printStackTrace();
        }

        return params;
    }
}
