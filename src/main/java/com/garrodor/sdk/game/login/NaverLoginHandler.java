/*
 * Naver login handler. When built, it initializes the Naver SDK with the client id, secret and
 * package name. login logs out and then authenticates with a NaverLoginCallback, or shows a toast
 * if initialization failed.
 */
package com.garrodor.sdk.game.login;

import android.app.Activity;
import android.content.Intent;

import com.garrodor.sdk.component.common.util.Hud;
import com.navercorp.nid.NaverIdLoginSDK;

/**
 * Naver登录处理器
 */
public final class NaverLoginHandler extends LoginHandler {
    /**
     * Stays false when initialize throws. The exception is printed, the handler stays registered,
     * and each login then shows the toast without calling the callback.
     */
    public boolean initialized = false;

    public NaverLoginHandler(Activity activity, String clientId, String clientSecret) {
        super(activity);
        try {
            NaverIdLoginSDK.INSTANCE.initialize(activity, clientId, clientSecret, activity.getPackageName());
            initialized = true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void login(Activity activity, LoginCallback callback) {
        this.callback = callback;
        if (initialized) {
            NaverIdLoginSDK.INSTANCE.logout();
            NaverIdLoginSDK.INSTANCE.authenticate(activity, new NaverLoginCallback(this));
        } else {
            Hud.showToast(activity, "Naver初始化异常,请选择其他登陆方式或尝试重启游戏");
        }
    }

    /**
     * Does nothing, because Naver results reach the LoginCallback through the NaverLoginCallback
     * given to authenticate.
     */
    @Override
    public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
