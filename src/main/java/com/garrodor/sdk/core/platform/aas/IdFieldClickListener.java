/*
 * Confirm handler for the bad-ID alert. It shows the keyboard for the ID-card field of the
 * real-name form.
 */
package com.garrodor.sdk.core.platform.aas;

import android.view.View;

import com.garrodor.sdk.component.common.util.KeyboardUtil;

public final class IdFieldClickListener implements View.OnClickListener {

    public final RealNameDialog dialog;

    public IdFieldClickListener(RealNameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        KeyboardUtil.show(this.dialog.getContext(), this.dialog.idCardField);
    }
}
