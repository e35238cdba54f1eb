package com.garrodor.sdk.core.platform.handler;

import android.view.View;

import com.garrodor.sdk.core.platform.RealNameQueryState;

/**
 * Click handler of the offline notice. It exits through the platform when its listener is set,
 * and that listener must be a RealNameQueryState.
 */
public final class AasExitClickListener implements View.OnClickListener {
    public final OfflineNoticeRunnable offlineRunnable;

    public AasExitClickListener(OfflineNoticeRunnable offlineRunnable) {
        this.offlineRunnable = offlineRunnable;
    }

    @Override
    public final void onClick(View view) {
        if (this.offlineRunnable.aasHandler.listener != null) {
            ((RealNameQueryState) this.offlineRunnable.aasHandler.listener).platform.onActionExitSuccess();
        }
    }
}
