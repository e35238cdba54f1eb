/*
 * Handles the default button of the logoff alert. The click closes the alert and, when a platform
 * reference is set, reports failure to the login handler's callback with the code and detail
 * message of its last response.
 */
package com.garrodor.sdk.core.platform.aas;

import android.view.View;

import com.garrodor.sdk.core.platform.handler.InitCallback;
import com.garrodor.sdk.core.platform.handler.LoginHandler;
import com.garrodor.sdk.core.platform.handler.PlatformRef;

public final class LogoffConfirmClickListener implements View.OnClickListener {

    public final LogoffAlertDialog dialog;

    public LogoffConfirmClickListener(LogoffAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        PlatformRef handler = this.dialog.handler;
        if (handler != null) {
            if (LogoffAction.Confirm == LogoffAction.Confirm) {
                LoginHandler logoffHandler = handler.loginHandler;
                InitCallback callback = logoffHandler.callback;
                // With no callback registered, the failure is not reported.
                if (callback != null) {
                    callback.onFailure(logoffHandler.lastResponse.getCode(), logoffHandler.lastResponse.getDetailMessage());
                }
            } else {
                handler.loginHandler.platform.accountSwitch();
            }
        }
    }
}
