/*
 * Starts the SDK from the host application: it stores the application in AppContext, sets up
 * HttpClient, then passes the application to the module manager.
 */
package com.garrodor.sdk.core;

import android.app.Application;

import com.garrodor.sdk.component.AppContext;
import com.garrodor.sdk.core.module.ModuleManager;
import com.garrodor.sdk.core.network.HttpClient;

/**
 * Sdk engine
 */
public final class SdkEngine {
    public static void start(Application application) {
        AppContext.setup(application);
        HttpClient.init(application);
        ModuleManager.getInstance().onApplicationCreate(application);
    }


}
