/*
 * Confirm button of the tips alert. It closes the policy dialog, reached through the tips
 * listener, then resubmits the real-name form with confirmed set to true.
 */
package com.garrodor.sdk.core.platform.aas;

import android.view.View;

public final class AasTipsConfirmListener implements View.OnClickListener {

    public final AasTipsClickListener holder;

    public AasTipsConfirmListener(AasTipsClickListener holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        this.holder.dialog.dismiss();
        AasDialogRef ref = this.holder.dialog.dialogRef;
        if (ref != null) {
            RealNameDialog dialog = ref.dialog;
            dialog.confirmed = true;
            RealNameDialog.submit(dialog);
        }
    }
}
