/*
 * Sends the login request and reacts to server codes that need user action. login checks the
 * parameters, adds the locale, posts message 0 and waits for the IpInfoHelper lookup. sendLogin
 * then adds country_id and sends everything with a LoginCallback. That callback stores
 * lastResponse and posts codes 2001, 2002, 2004 or 2007 here, where dispatchMessage retries the
 * login, shows a dialog or asks the user to log in again, using the switchMode and callback kept
 * from the last login call.
 */
package com.garrodor.sdk.core.platform.handler;

import android.app.Activity;
import android.os.Message;
import android.util.Base64;

import com.garrodor.sdk.component.common.util.StringUtil;
import com.garrodor.sdk.component.language.LanguageManager;
import com.garrodor.sdk.component.network.HttpEntity;
import com.garrodor.sdk.component.ui.dialog.AlertDialog;
import com.garrodor.sdk.core.common.IpInfoHelper;
import com.garrodor.sdk.core.entity.IpInfoModel;
import com.garrodor.sdk.core.network.HttpClient;
import com.garrodor.sdk.core.platform.BasePlatform;
import com.garrodor.sdk.core.platform.aas.LogoffAlertDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class LoginHandler extends ActivityHandler {
    public final BasePlatform platform;
    /**
     * Set when code 2001 starts a retry and cleared by LoginCallback on success, so a second 2001
     * during a retry fails instead of looping.
     */
    public boolean loginInProgress;
    public boolean switchMode;
    public InitCallback callback;
    public HttpEntity lastResponse;

    public LoginHandler(BasePlatform basePlatform, Activity activity) {
        super(activity);
        this.platform = basePlatform;
    }

    public final void login(boolean switchMode, HashMap<String, Object> loginParams, InitCallback callback) {
        this.switchMode = switchMode;
        this.callback = callback;
        // An empty map fails with code -1 and sends no request, but callback and switchMode have
        // already been replaced.
        if (loginParams.isEmpty()) {
            if (this.callback != null) {
                this.callback.onFailure(-1, "非法请求参数");
                return;
            }
            return;
        }
        loginParams.put("locale", LanguageManager.getInstance().getLocalDefaultLanguage());
        this.getHandler().obtainMessage(0).sendToTarget();
        // The request is sent from the IpInfoHelper callback, so it waits for the IP lookup; the
        // same map is extended there.
        IpInfoHelper.getInstance().getIpInfo(ipInfoModel -> this.sendLogin(loginParams, callback, ipInfoModel));
    }

    public final void relogin() {
        // The confirm button logs out and then starts a fresh login on this handler's activity.
        AlertDialog.show(this.getActivity(), StringUtil.get("lr_notice"), this.lastResponse.getMessage(), StringUtil.get("lr_confirm"), v -> {
            this.platform.logout();
            this.platform.login(getActivity());
        });
    }

    public final void sendLogin(Map<String, Object> loginParams, InitCallback callback, IpInfoModel ipInfoModel) {
        // Without IP info no country_id key is added; a null country id is sent as an empty
        // string.
        if (ipInfoModel != null) {
            String id = ipInfoModel.country_id;
            loginParams.put("country_id", id == null ? "" : id);
        }
        // All parameters travel as one plat_data value: the map's JSON text, Base64-encoded
        // without line breaks.
        String platData = Base64.encodeToString(new JSONObject(loginParams).toString().getBytes(), Base64.NO_WRAP);
        HttpClient.requestWithPath("user/login").addParam("plat_data", platData).build().execute(new LoginCallback(this, callback));
    }

    @Override
    public final void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 2001:
                if (this.platform != null && !this.loginInProgress) {
                    this.loginInProgress = true;
                    if (this.switchMode) {
                        this.platform.accountSwitch();
                    } else {
                        this.platform.login(this.getActivity());
                    }
                } else if (this.callback != null) {
                    this.callback.onFailure(this.lastResponse.getCode(), this.lastResponse.getDetailMessage());
                }
                break;
            case 2002:
                AlertDialog.show(this.getActivity(), StringUtil.get("lr_notice"), this.lastResponse.getMessage(), StringUtil.get("lr_confirm"), new ErrorDialogListener(this));
                break;
            case 2004:
                // When accountSwitch is supported, a LogoffAlertDialog holding a PlatformRef to
                // this handler is shown; otherwise a plain dialog reports the failure on click.
                if (this.platform.isFunctionSupported("accountSwitch")) {
                    LogoffAlertDialog logoffAlertDialog = new LogoffAlertDialog(this.getActivity());
                    logoffAlertDialog.handler = new PlatformRef(this);
                    logoffAlertDialog.titleView.setText(StringUtil.get("lr_notice"));
                    logoffAlertDialog.messageView.setText(this.lastResponse.getMessage());
                    logoffAlertDialog.show();
                    break;
                }
                AlertDialog.show(this.getActivity(), StringUtil.get("lr_notice"), this.lastResponse.getMessage(), StringUtil.get("lr_confirm"), new ExitDialogListener(this));
                break;
            case 2007:
                this.relogin();
        }
    }
}
