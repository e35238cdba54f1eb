/*
 * Receives the result of the real-name request and posts the UI work as a runnable to the form's
 * main-looper handler. That handler is created here on first use and shared with the form, whose
 * dismiss clears it.
 */
package com.garrodor.sdk.core.platform.aas;

import android.os.Handler;
import android.os.Looper;

import com.garrodor.sdk.component.network.HttpCallback;
import com.garrodor.sdk.component.network.HttpEntity;
import com.garrodor.sdk.component.network.request.Request;

public final class AasRequestCallback extends HttpCallback {

    public final RealNameDialog dialog;

    public AasRequestCallback(RealNameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onError(Request request, Throwable error) {
        if (this.dialog.handler == null) {
            this.dialog.handler = new Handler(Looper.getMainLooper());
        }
        this.dialog.handler.post(new AasErrorRunnable(this, error));
    }

    @Override
    public final void onResponse(Request request, HttpEntity response) {
        // Clears the flag so a later plain submit sends confirmed=0 again; the policy flow sets it
        // to true before it resubmits.
        this.dialog.confirmed = false;
        if (this.dialog.handler == null) {
            this.dialog.handler = new Handler(Looper.getMainLooper());
        }
        this.dialog.handler.post(new AasResponseRunnable(this, response));
    }
}
