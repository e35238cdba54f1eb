/*
 * Reacts to the permission request for the update download. A grant queues message 100 to start
 * downloading. A denial shows a non-cancelable notice whose confirm button opens the permission
 * settings screen for the denied permissions.
 */
package com.garrodor.sdk.core.platform.handler;

import android.app.AlertDialog;

import com.garrodor.sdk.component.common.util.StringUtil;
import com.garrodor.sdk.component.permissions.OnPermissionCallback;

import java.util.List;

public final class PermissionCallback implements OnPermissionCallback {
    public final UpdateHandler owner;

    public PermissionCallback(UpdateHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onGranted(List permissions, boolean all) {
        owner.getHandler().obtainMessage(100).sendToTarget();
    }

    @Override
    public final void onDenied(List permissions, boolean never) {
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.getActivity());
        builder.setCancelable(false);
        builder.setTitle(StringUtil.get("lr_notice"));
        builder.setMessage(StringUtil.get("lr_failed_to_obtain_permission"));
        // With setCancelable(false) and this single button, the only way out of the dialog leads
        // to the settings screen.
        builder.setNegativeButton(StringUtil.get("lr_confirm"), new PermissionSettingsListener(owner, permissions));
        builder.show();
    }
}
