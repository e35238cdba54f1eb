/*
 * Submit button handler; it delegates to RealNameDialog.submit, which validates the fields and
 * sends the request.
 */
package com.garrodor.sdk.core.platform.aas;

import android.view.View;

public final class SubmitClickListener implements View.OnClickListener {

    public final RealNameDialog dialog;

    public SubmitClickListener(RealNameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        RealNameDialog.submit(this.dialog);
    }
}
