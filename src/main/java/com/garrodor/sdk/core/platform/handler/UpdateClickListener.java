/*
 * Dialog button listener for the update prompt; a click starts the update in the mode that the
 * update info selects.
 */
package com.garrodor.sdk.core.platform.handler;

import android.content.DialogInterface;

public final class UpdateClickListener implements DialogInterface.OnClickListener {
    public final UpdateHandler owner;

    public UpdateClickListener(UpdateHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UpdateHandler.performUpdate(owner);
    }
}
