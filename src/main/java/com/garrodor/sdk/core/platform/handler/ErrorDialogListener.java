/*
 * Click handler for LoginHandler's code 2002 dialog; it reports the stored lastResponse's code and
 * detail message to the login callback, if one is set.
 */
package com.garrodor.sdk.core.platform.handler;

import android.view.View;

public final class ErrorDialogListener implements View.OnClickListener {
    public final LoginHandler handler;

    public ErrorDialogListener(LoginHandler loginHandler) {
        this.handler = loginHandler;
    }

    @Override
    public final void onClick(View view) {
        if (this.handler.callback != null) {
            this.handler.callback.onFailure(this.handler.lastResponse.getCode(), this.handler.lastResponse.getDetailMessage());
        }
    }
}
