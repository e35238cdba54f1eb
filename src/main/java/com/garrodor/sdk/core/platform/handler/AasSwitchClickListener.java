/*
 * Handles the AasTipsDialog button labelled with the verifier's cancelLabel by switching accounts
 * or exiting through the platform of the verifier's realNameConfig.
 */
package com.garrodor.sdk.core.platform.handler;

import android.content.DialogInterface;

import com.garrodor.sdk.core.platform.RealNameDialogState;

public final class AasSwitchClickListener implements DialogInterface.OnClickListener {
    public final AasTipsDialog tipsDialog;

    public AasSwitchClickListener(AasTipsDialog dialog) {
        this.tipsDialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // With a null listener the click does nothing; otherwise accountSwitch runs when
        // functionSupported is true, and onActionExitSuccess runs when it is false.
        if (this.tipsDialog.aasHandler.listener != null) {
            // The real-name config is the RealNameDialogState that the platform built for this
            // session.
            if (((RealNameDialogState) this.tipsDialog.aasHandler.realNameConfig).functionSupported) {
                ((RealNameDialogState) this.tipsDialog.aasHandler.realNameConfig).platform.accountSwitch();
            } else {
                ((RealNameDialogState) this.tipsDialog.aasHandler.realNameConfig).platform.onActionExitSuccess();
            }
        }
    }
}
