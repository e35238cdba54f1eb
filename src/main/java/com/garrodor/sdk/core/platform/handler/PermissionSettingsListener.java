/*
 * Dialog button listener that opens the permission settings screen for the given permission list,
 * using the owner's current activity or the SDK context's fallback.
 */
package com.garrodor.sdk.core.platform.handler;

import android.content.DialogInterface;

import com.garrodor.sdk.component.permissions.XXPermissions;

import java.util.List;

public final class PermissionSettingsListener implements DialogInterface.OnClickListener {
    public final UpdateHandler owner;
    public final List permissions;

    public PermissionSettingsListener(UpdateHandler owner, List permissions) {
        this.owner = owner;
        this.permissions = permissions;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        XXPermissions.startPermissionActivity(owner.getActivity(), permissions);
    }
}
