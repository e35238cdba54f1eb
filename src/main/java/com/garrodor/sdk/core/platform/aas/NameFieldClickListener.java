/*
 * Confirm handler for the empty-name alert. It shows the keyboard for the name field of the
 * real-name form.
 */
package com.garrodor.sdk.core.platform.aas;

import android.view.View;

import com.garrodor.sdk.component.common.util.KeyboardUtil;

public final class NameFieldClickListener implements View.OnClickListener {

    public final RealNameDialog dialog;

    public NameFieldClickListener(RealNameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        KeyboardUtil.show(this.dialog.getContext(), this.dialog.nameField);
    }
}
