/*
 * Posted to the main thread when the real-name request fails. It hides the loading indicator
 * started by submit and shows an alert made of a fixed prefix plus the error's message.
 */
package com.garrodor.sdk.core.platform.aas;

import com.garrodor.sdk.component.common.util.Hud;
import com.garrodor.sdk.component.ui.dialog.AlertDialog;

public final class AasErrorRunnable implements Runnable {

    public final AasRequestCallback holder;
    public final Throwable error;

    public AasErrorRunnable(AasRequestCallback holder, Throwable error) {
        this.holder = holder;
        this.error = error;
    }

    @Override
    public final void run() {
        Hud.dismissLoading(this.holder.dialog.getContext());
        AlertDialog.show(this.holder.dialog.getContext(), "实名认证发生异常，" + this.error.getMessage());
    }
}
