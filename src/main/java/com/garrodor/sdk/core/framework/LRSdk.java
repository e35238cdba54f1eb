/*
 * Static entry point for the SDK. init checks its arguments and throws before changing any state.
 * It then sets the log level, initialises the shared SdkContext, records the device-start trace,
 * passes activity creation to ModuleManager and registers a package-install receiver, in that
 * order. The remaining setters forward to the analytics, context and language singletons.
 */
package com.garrodor.sdk.core.framework;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;

import com.garrodor.sdk.component.AppContext;
import com.garrodor.sdk.component.common.field.FieldChecker;
import com.garrodor.sdk.component.language.LanguageManager;
import com.garrodor.sdk.core.analytics.DeeplinkCallback;
import com.garrodor.sdk.core.common.InstallReceiver;
import com.garrodor.sdk.core.common.Log;
import com.garrodor.sdk.core.common.SdkContext;
import com.garrodor.sdk.core.entity.GameInfo;
import com.garrodor.sdk.core.framework.analytics.LRAnalytics;
import com.garrodor.sdk.core.framework.analytics.LRBiAnalyticsHelper;
import com.garrodor.sdk.core.module.ModuleManager;

import java.util.List;

/**
 * SDK运行环境的控制声明
 */
public final class LRSdk {

    /**
     * SDK开放接口的当前版本号
     */
    private static final String VERSION = "1.33";

    /**
     * 初始化SDK
     *
     * @param activity 上下文
     * @param gameInfo 游戏信息
     * @param isDebug  当前环境（debug或者release）
     */
    public static void init(Activity activity, GameInfo gameInfo, boolean isDebug) {
        // All three checks run before any state is touched, so a failed init leaves nothing
        // half-initialised.
        if (activity == null)
            throw new IllegalArgumentException("初始化失败，Activity为空");
        if (gameInfo == null)
            throw new IllegalArgumentException("初始化失败，GameInfo为空");
        // FieldChecker returns null when gameInfo passes. Any non-null list, even an empty one,
        // aborts init, and the message includes the list's toString.
        List<String> errorDesc = FieldChecker.getFieldErrors(gameInfo);
        if (errorDesc != null)
            throw new IllegalArgumentException("初始化失败，" + errorDesc.toString());

        // In debug builds all log levels are shown. In release builds only INFO and above are
        // shown, so verbose and debug messages are suppressed.
        Log.setLogPriority(isDebug ? android.util.Log.VERBOSE : android.util.Log.INFO);
        SdkContext.getInstance().init(activity, gameInfo, isDebug);
        LRBiAnalyticsHelper.deviceStartTrace();
        // ModuleManager receives onActivityCreate only after SdkContext has been initialised with
        // the same activity.
        ModuleManager.getInstance().onActivityCreate(activity);
        // Each call to init registers another InstallReceiver instance, so calling init twice
        // registers two receivers.
        registerInstallReceiver(activity);

        Log.i(String.format("LRSdk version:%s(%d), Component version:%s(%d)", VERSION, 387, AppContext.getVersionName(), AppContext.getVersionCode()));
    }

    /**
     * 注册应用安装广播监听
     */
    private static void registerInstallReceiver(Activity activity) {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // ACTION_PACKAGE_ADDED broadcasts carry a package: data URI. Without this scheme the
        // filter would not match them.
        intentFilter.addDataScheme("package");
        activity.registerReceiver(new InstallReceiver(), intentFilter);
    }

    /**
     * 当前的SDK版本号
     */
    public static String getVersion() {
        return VERSION;
    }

    /**
     * 设置SDK事件监听器
     */
    public static void setCallback(ICallback callback) {
        SdkContext.getInstance().setCallback(callback);
    }

    /**
     * 设置Deeplink事件监听器
     */
    public static void setDeeplinkListener(DeeplinkCallback callback) {
        LRAnalytics.getInstance().setDeeplinkCallback(callback);
    }

    /**
     * 设置SDK语言
     *
     * @param language 语言的代号
     */
    public static void setLanguage(String language) {
        LanguageManager.getInstance().setLanguage(language);
    }

    /**
     * 设置默认语言
     */
    public static void setDefaultLanguage(String language) {
        LanguageManager.getInstance().setDefaultLanguage(language);
    }
}
