/*
 * Sets up process-wide SDK state when the app starts, in this order: it forces day mode, installs
 * the crash handler, stores the app context, loads cached login data and then builds the shared
 * HttpService held in HttpRequests.service. The service is built at most once per process. If
 * HttpRequests.service is already set, onCreate logs a warning and returns before any host or
 * parameters are applied.
 */
package com.garrodor.sdk.game.framework;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.garrodor.sdk.component.AppContext;
import com.garrodor.sdk.component.network.HttpService;
import com.garrodor.sdk.component.network.params.AppParams;
import com.garrodor.sdk.component.network.params.DeviceParams;
import com.garrodor.sdk.core.common.CrashHandler;
import com.garrodor.sdk.game.common.LogHolder;
import com.garrodor.sdk.game.common.UserManager;
import com.garrodor.sdk.game.network.GlobalRequestCallback;
import com.garrodor.sdk.game.network.HttpRequests;
import com.garrodor.sdk.game.network.params.AppInfoParams;
import com.garrodor.sdk.game.network.params.UserParams;
import com.garrodor.sdk.game.network.params.VersionParams;

/**
 * LRGame应用
 */
public class GarroDorApplication extends MultiDexApplication {

    /**
     * Runs once per process and sets up the SDK singletons before any Activity calls GarroDorSdk.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // 固定使用日间模式
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        // 初始化异常捕获模块
        CrashHandler.getInstance().init(this);
        // 初始化APP上下文
        AppContext.setup(this);
        //初始化登录数据
        UserManager.getInstance().init(this);

        // 初始化网络服务
        if (HttpRequests.service != null) {
            // An existing service is kept as it is, so its earlier host, timeout, global
            // parameters and callback stay in effect and nothing below runs.
            final String msg = "b".concat("\u5df2\u7ecf\u521d\u59cb\u5316");
            LogHolder.getLogger().w(msg);
            return;
        }

        final String host;
        // The lr.host.platform system property overrides the host. When that property is unset,
        // the built-in default host is used.
        host = System.getProperty("lr.host.platform", "https://platform.example");
        // The five global parameter objects and the GlobalRequestCallback are registered on the
        // builder. The result is stored in the static field that the guard above checks.
        HttpRequests.service = new HttpService.Builder()
                // 设置网络请求host
                .host(host)
                // 设置超时时间
                .timeout(30)
                // 添加全局请求参数
                .addGlobalParams(new AppInfoParams(), new AppParams(this), new DeviceParams(this),
                        new VersionParams(), new UserParams())
                // 添加全局回调
                .globalCallback(new GlobalRequestCallback())
                .build();
    }
}
