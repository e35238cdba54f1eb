/*
 * Click handler for the policy dialog's Cancel button; it closes only the policy dialog, so the
 * real-name form underneath stays open for new input.
 */
package com.garrodor.sdk.core.platform.aas;

import android.view.View;

public final class AasCancelClickListener implements View.OnClickListener {

    public final AasPolicyDialog dialog;

    public AasCancelClickListener(AasPolicyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        AasDialogRef ref = this.dialog.dialogRef;
        if (ref != null && AasChoice.Continue == AasChoice.Cancel) {
            ref.dialog.confirmed = true;
            RealNameDialog.submit(ref.dialog);
        }
    }
}
