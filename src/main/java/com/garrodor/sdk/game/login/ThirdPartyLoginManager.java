/*
 * Process-wide registry that maps login method numbers to LoginHandler instances. GarroDorSdk.init
 * fills it, and login and GarroDorSdk.onActivityResult read it.
 */
package com.garrodor.sdk.game.login;

import android.app.Activity;

import com.garrodor.sdk.game.common.LogHolder;

import java.util.HashMap;

/**
 * 登录管理器
 */
public final class ThirdPartyLoginManager {
    public final HashMap<Integer, LoginHandler> handlers = new HashMap<>();

    /**
     * Lazy singleton using double-checked locking on the volatile instance field, so only one
     * manager is created even when threads race on first use.
     */
    public static ThirdPartyLoginManager getInstance() {
        if (instance == null) {
            synchronized (ThirdPartyLoginManager.class) {
                if (instance == null) {
                    instance = new ThirdPartyLoginManager();
                }
            }
        }
        return instance;
    }

    public final void login(Activity activity, int method, LoginCallback callback) {
        LoginHandler handler = this.handlers.get(method);
        // An unregistered method, such as 9 when naver_client_id was empty at init, is only
        // logged. The callback is never invoked, so the caller gets no result.
        if (handler == null) {
            final String msg = "不支持该登录方式，method:" + method;
            LogHolder.getLogger().e(msg);
        } else {
            handler.login(activity, callback);
        }
    }

    // 单例
    public static volatile ThirdPartyLoginManager instance;

}
