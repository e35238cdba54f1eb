/*
 * Shows the policy page returned by the real-name request in a WebView with Cancel and Continue
 * buttons. It keeps the info so Continue can read its tips text. It keeps the dialog reference so
 * the buttons can reach the real-name form and resubmit it.
 */
package com.garrodor.sdk.core.platform.aas;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.webkit.WebView;

import com.garrodor.sdk.component.common.util.ResUtil;
import com.garrodor.sdk.component.ui.dialog.BaseDialog;
import com.garrodor.sdk.core.entity.AasInfo;

public final class AasPolicyDialog extends BaseDialog {

    public final AasInfo info;
    public final AasDialogRef dialogRef;
    public final WebView policyView;

    public AasPolicyDialog(Context context, AasInfo info, AasDialogRef dialogRef) {
        super(context, ResUtil.getLayout("lr_dialog_nonage_warning"));
        this.info = info;
        this.dialogRef = dialogRef;
        // Only the layout's own background shows.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.policyView = this.findViewById(ResUtil.getId("web_view"));
        this.policyView.setBackgroundColor(Color.TRANSPARENT);
        // Link taps load inside this WebView instead of leaving the dialog.
        this.policyView.setWebViewClient(new PolicyWebViewClient());
        this.policyView.loadUrl(info.getAasPolicyUrl());
        this.findViewById(ResUtil.getId("btn_cancel")).setOnClickListener(new AasCancelClickListener(this));
        this.findViewById(ResUtil.getId("btn_continue")).setOnClickListener(new AasTipsClickListener(this));
    }
}
