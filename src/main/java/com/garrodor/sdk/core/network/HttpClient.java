/*
 * Static holder for two HttpService instances, one for API calls and one for logs. Both carry the
 * same global game, app, device, platform and SDK parameters. init must run before any other
 * method, and later calls to init are ignored with a warning.
 */
package com.garrodor.sdk.core.network;

import android.content.Context;

import com.garrodor.sdk.component.network.HttpService;
import com.garrodor.sdk.component.network.download.Download;
import com.garrodor.sdk.component.network.params.AppParams;
import com.garrodor.sdk.component.network.params.DeviceParams;
import com.garrodor.sdk.component.network.request.Request;
import com.garrodor.sdk.core.common.Log;
import com.garrodor.sdk.core.network.params.GameParams;
import com.garrodor.sdk.core.network.params.PlatformParams;
import com.garrodor.sdk.core.network.params.SdkParams;

public final class HttpClient {

    public static HttpService service;
    public static HttpService logService;

    /**
     * Only service is checked, but init sets both fields together, so this also guards the log
     * service.
     */
    private static void assertInit() {
        if (service == null) {
            throw new IllegalStateException("未初始化HttpClient");
        }
    }

    public static Download.Builder downloadWithUrl(String url) {
        assertInit();
        return service.downloadWithUrl(url);
    }

    public static HttpService getService() {
        assertInit();
        return service;
    }

    public static void init(Context context) {
        if (service != null) {
            Log.w("HttpClient已经初始化");
            return;
        }
        // The host can be overridden with the lr.host.api system property. Only this service gets
        // GlobalRequestCallback, so only its requests are signed and logged by it.
        service = new HttpService.Builder().host(System.getProperty("lr.host.api", "https://api.sdk.example")).timeout(30).addGlobalParams(new GameParams(), new AppParams(context), new DeviceParams(context), new PlatformParams(), new SdkParams()).globalCallback(new GlobalRequestCallback()).build();
        // The host comes from lr.host.log, and there is no global callback, so log requests carry
        // no sign parameter.
        logService = new HttpService.Builder().host(System.getProperty("lr.host.log", "https://log.sdk.example")).timeout(30).addGlobalParams(new GameParams(), new AppParams(context), new DeviceParams(context), new PlatformParams(), new SdkParams()).build();
    }

    public static Request.Builder requestLogWithPath(String path) {
        assertInit();
        return logService.requestWithPath(path);
    }

    public static Request.Builder requestWithPath(String path) {
        assertInit();
        return service.requestWithPath(path);
    }

    public static Request.Builder requestWithUrl(String url) {
        assertInit();
        return service.requestWithUrl(url);
    }

}
