package com.garrodor.sdk.core.platform.handler;

import android.content.DialogInterface;

import com.garrodor.sdk.core.platform.RealNameDialogState;

/**
 * Neutral button of the tips dialog. It switches accounts when that is supported and exits
 * otherwise. Nothing happens when the listener is null.
 */
public final class AasSwitchClickListener implements DialogInterface.OnClickListener {
    public final AasTipsDialog tipsDialog;

    public AasSwitchClickListener(AasTipsDialog dialog) {
        this.tipsDialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.tipsDialog.aasHandler.listener != null) {
            // The listener must be a RealNameDialogState; any other type throws
            // ClassCastException.
            if (((RealNameDialogState) this.tipsDialog.aasHandler.listener).functionSupported) {
                ((RealNameDialogState) this.tipsDialog.aasHandler.listener).platform.accountSwitch();
            } else {
                ((RealNameDialogState) this.tipsDialog.aasHandler.listener).platform.onActionExitSuccess();
            }
        }
    }
}
