/*
 * Handles the account-switch link of the logoff alert. The click closes the alert and, when the
 * alert has a platform reference, asks the login handler's platform to switch accounts.
 */
package com.garrodor.sdk.core.platform.aas;

import android.view.View;

import com.garrodor.sdk.core.platform.handler.InitCallback;
import com.garrodor.sdk.core.platform.handler.LoginHandler;
import com.garrodor.sdk.core.platform.handler.PlatformRef;

public final class AccountSwitchClickListener implements View.OnClickListener {

    public final LogoffAlertDialog dialog;

    public AccountSwitchClickListener(LogoffAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        // The reference is assigned after construction; while it is null the click only closes the
        // alert.
        PlatformRef handler = this.dialog.handler;
        if (handler != null) {
            if (LogoffAction.AccountSwitch == LogoffAction.Confirm) {
                LoginHandler logoffHandler = handler.loginHandler;
                InitCallback callback = logoffHandler.callback;
                if (callback != null) {
                    callback.onFailure(logoffHandler.lastResponse.getCode(), logoffHandler.lastResponse.getDetailMessage());
                }
            } else {
                handler.loginHandler.platform.accountSwitch();
            }
        }
    }
}
