/*
 * Runs on the main thread after a real-name response and picks what the user sees next: an error
 * alert, a success alert, or the policy dialog.
 */
package com.garrodor.sdk.core.platform.aas;

import android.text.TextUtils;

import com.garrodor.sdk.component.common.util.Hud;
import com.garrodor.sdk.component.network.HttpEntity;
import com.garrodor.sdk.component.ui.dialog.AlertDialog;
import com.garrodor.sdk.core.entity.AasInfo;

public final class AasResponseRunnable implements Runnable {

    public final AasRequestCallback holder;
    public final HttpEntity entity;

    public AasResponseRunnable(AasRequestCallback holder, HttpEntity entity) {
        this.holder = holder;
        this.entity = entity;
    }

    @Override
    public final void run() {
        Hud.dismissLoading(this.holder.dialog.getContext());
        if (this.entity.isOk()) {
            AasInfo info = this.entity.getDataEntity(AasInfo.class);
            // A successful response with no data entity is still shown as a failure.
            if (info == null) {
                AlertDialog.show(this.holder.dialog.getContext(), "实名认证失败，请稍后重试！");
            } else if (4 == info.getAgeGroup() || TextUtils.isEmpty(info.getAasPolicyUrl())) {
                AlertDialog.show(this.holder.dialog.getContext(), "认证提示", "恭喜您通过实名认证！", null, new AasPassClickListener(this, info));
            } else {
                // Otherwise the user must read the policy first; continuing from it resubmits the
                // form with confirmed set.
                new AasPolicyDialog(this.holder.dialog.getContext(), info, new AasDialogRef(this.holder.dialog)).show();
            }
        } else {
            AlertDialog.show(this.holder.dialog.getContext(), this.entity.getDetailMessage());
        }
    }
}
