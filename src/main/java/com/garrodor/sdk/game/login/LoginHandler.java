/*
 * Base class for per-provider login handlers. It keeps the construction Activity and the
 * LoginCallback from the latest login call, which provider callbacks read when results arrive.
 */
package com.garrodor.sdk.game.login;

import android.app.Activity;
import android.content.Intent;

/**
 * 登录处理器
 */
public abstract class LoginHandler {
    public final Activity activity;
    /**
     * Each login call overwrites this field, so only the latest caller hears about a result.
     */
    public LoginCallback callback;

    public LoginHandler(Activity activity) {
        this.activity = activity;
    }

    public abstract void login(Activity activity, LoginCallback callback);

    public abstract void handleActivityResult(int requestCode, int resultCode, Intent data);
}
