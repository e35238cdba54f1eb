/*
 * Holds the real-name form so the policy dialog's buttons can resubmit it.
 */
package com.garrodor.sdk.core.platform.aas;

public final class AasDialogRef {

    public final RealNameDialog dialog;

    public AasDialogRef(RealNameDialog dialog) {
        this.dialog = dialog;
    }
}
