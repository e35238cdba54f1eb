package com.garrodor.sdk.core.platform.handler;

import android.app.AlertDialog;

/**
 * Shows the tips in a non-cancelable dialog, so the user must pick confirm or the button labelled
 * with cancelLabel.
 */
public final class AasTipsDialog implements Runnable {
    public final RealNameVerifier aasHandler;

    public AasTipsDialog(RealNameVerifier verifier) {
        this.aasHandler = verifier;
    }

    @Override
    public final void run() {
        new AlertDialog.Builder(this.aasHandler.getActivity()).setTitle("提示").setMessage(this.aasHandler.aasInfo.getAasTips()).setNegativeButton("确认", new AasPromptClickListener(this)).setNeutralButton(this.aasHandler.cancelLabel, new AasSwitchClickListener(this)).setCancelable(false).create().show();
    }
}
