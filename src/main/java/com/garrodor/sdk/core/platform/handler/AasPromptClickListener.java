/*
 * Button handler for AasTipsDialog that queues an AasRealNameRunnable on the verifier's handler
 * instead of opening the real-name dialog within the click.
 */
package com.garrodor.sdk.core.platform.handler;

import android.content.DialogInterface;

public final class AasPromptClickListener implements DialogInterface.OnClickListener {
    public final AasTipsDialog tipsDialog;

    public AasPromptClickListener(AasTipsDialog dialog) {
        this.tipsDialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.tipsDialog.aasHandler.getHandler().post(new AasRealNameRunnable(this.tipsDialog.aasHandler));
    }
}
