/*
 * Runs the parent application's setup first, then starts the SDK engine with this application as
 * its context.
 */
package com.garrodor.sdk.impl.platform;

import com.garrodor.sdk.core.SdkEngine;
import com.garrodor.sdk.game.framework.GarroDorApplication;

/**
 * SDK的Application：先建立平台网络服务，再启动SDK（HttpClient、assets/lrsdk/config.json中的模块）
 */
public class LRApplication extends GarroDorApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        SdkEngine.start(this);
    }
}
