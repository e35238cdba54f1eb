/*
 * Shows the given notice text in an AlertDialog on the verifier's activity; the dialog's button
 * click is handled by AasExitClickListener.
 */
package com.garrodor.sdk.core.platform.handler;

import com.garrodor.sdk.component.ui.dialog.AlertDialog;

public final class OfflineNoticeRunnable implements Runnable {
    public final RealNameVerifier aasHandler;
    public final String noticeText;

    public OfflineNoticeRunnable(RealNameVerifier verifier, String noticeText) {
        this.aasHandler = verifier;
        this.noticeText = noticeText;
    }

    @Override
    public final void run() {
        AlertDialog.show(this.aasHandler.getActivity(), "下线通知", this.noticeText, null, new AasExitClickListener(this));
    }
}
