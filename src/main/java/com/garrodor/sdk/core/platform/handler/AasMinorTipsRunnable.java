/*
 * Shows the minor-tips title and content from the given AasInfo in an AlertDialog on the
 * verifier's activity.
 */
package com.garrodor.sdk.core.platform.handler;

import com.garrodor.sdk.component.ui.dialog.AlertDialog;
import com.garrodor.sdk.core.entity.AasInfo;

public final class AasMinorTipsRunnable implements Runnable {
    public final RealNameVerifier aasHandler;
    public final AasInfo minorInfo;
    public AasMinorTipsRunnable(RealNameVerifier verifier, AasInfo minorInfo) {
        this.aasHandler = verifier;
        this.minorInfo = minorInfo;
    }

    @Override
    public final void run() {
        // Passes null where other callers give a button label and a click listener.
        AlertDialog.show(this.aasHandler.getActivity(), this.minorInfo.getMinorTipsTitle(), this.minorInfo.getMinorTipsContent(), null, null);
    }
}
