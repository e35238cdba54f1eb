/*
 * Gives the platform SDK plug-in its privacy gate and helpers that report init, login and logout
 * outcomes to the game through Utils. Subclasses override init, login, logout and pay and call the
 * matching success or failed helper. The privacy flag is stored in the same preferences file name
 * that Utils uses.
 */
package com.zenvorio.gamety;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;

import com.zenvorio.gametysdk.R;

/**
 * 平台SDK插件基类。账号状态通过下列Unity消息告诉游戏：OnInitSuccess、OnInitFailed、
 * OnLoginSuccess（user_id|token）、OnLoginFailed、OnLogoutSuccess、OnLogoutFailed。
 */
public class SDKBase extends PluginBase {
    private static final String PREFS = "Zenvorio";
    private static final String KEY_PRIVACY_ACCEPTED = "SDK_PrivacyAccepted";

    /**
     * Both must be set before loginSuccess, which joins them with a bar; an unset one is sent as
     * the text "null".
     */
    protected String mUserId;
    protected String mUserToken;

    /**
     * The privacy terms must be accepted once per install before the game starts.
     */
    public boolean isShowForcePrivacy(Activity activity) {
        // Reads false when the flag was never written, so a fresh install sees the terms.
        return !activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_PRIVACY_ACCEPTED, false);
    }

    /**
     * Shows the terms; agreeing is remembered and sends message 3 to the handler, which opens the
     * game. Declining closes the app.
     */
    public void ShowForcePrivacy(final Activity activity, final Handler handler) {
        // Not cancelable, so the dialog can only be closed through one of its two buttons.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.zenvorio_privacy_title)
                .setMessage(activity.getString(R.string.zenvorio_privacy_message, activity.getString(R.string.lrg_privacy_policy_url)))
                .setCancelable(false)
                .setPositiveButton(R.string.zenvorio_privacy_agree, (dialog, which) -> {
                    // apply writes in the background, but the in-memory value changes at once, so
                    // an immediate isShowForcePrivacy already returns false. The flag is saved
                    // before the handler is told, so the game opens with the choice already
                    // stored.
                    activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_PRIVACY_ACCEPTED, true).apply();
                    handler.sendEmptyMessage(3);
                })
                .setNegativeButton(R.string.zenvorio_privacy_exit, (dialog, which) -> activity.finishAffinity())
                .show();
    }

    public void OnCloseCoverSplash() {
    }

    public void init() {
    }

    /**
     * The default answers an empty string for every key.
     */
    public String onEvent(String key, String param) {
        return "";
    }

    public void login() {
    }

    public void logout() {
    }

    public void pay(String json) {
    }

    protected void log(String msg) {
        Utils.log(msg);
    }

    protected void unitySendMessage(String method, String msg) {
        Utils.unitySendMessage(method, msg);
    }

    protected void startInit() {
        log("SDK init started");
    }

    protected void initSuccess() {
        unitySendMessage("OnInitSuccess", "");
    }

    protected void initFailed() {
        unitySendMessage("OnInitFailed", "");
    }

    protected void startLogin() {
        log("SDK login started");
    }

    protected void loginSuccess() {
        unitySendMessage("OnLoginSuccess", mUserId + "|" + mUserToken);
    }

    protected void loginFailed() {
        unitySendMessage("OnLoginFailed", "");
    }

    protected void startLogout() {
        log("SDK logout started");
    }

    protected void logoutSuccess() {
        unitySendMessage("OnLogoutSuccess", "");
    }

    protected void logoutFailed() {
        unitySendMessage("OnLogoutFailed", "");
    }
}
