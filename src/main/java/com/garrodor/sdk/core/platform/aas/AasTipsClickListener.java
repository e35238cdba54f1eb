/*
 * Handles Continue on the policy dialog. With no tips text it closes the dialog and resubmits the
 * real-name form with confirmed set to true. With tips it shows them first, and the alert's
 * confirm button does the same resubmission.
 */
package com.garrodor.sdk.core.platform.aas;

import android.text.TextUtils;
import android.view.View;

import com.garrodor.sdk.component.ui.dialog.AlertDialog;

public final class AasTipsClickListener implements View.OnClickListener {

    public final AasPolicyDialog dialog;

    public AasTipsClickListener(AasPolicyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (TextUtils.isEmpty(this.dialog.info.getAasTips())) {
            this.dialog.dismiss();
            AasDialogRef ref = this.dialog.dialogRef;
            if (ref != null) {
                RealNameDialog dialog = ref.dialog;
                dialog.confirmed = true;
                RealNameDialog.submit(dialog);
            }
        } else {
            AlertDialog.show(this.dialog.getContext(), "认证提示", this.dialog.info.getAasTips(), null, new AasTipsConfirmListener(this));
        }
    }
}
