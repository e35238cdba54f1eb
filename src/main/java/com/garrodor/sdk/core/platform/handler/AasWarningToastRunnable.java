/*
 * Shows the warning tips of the given AasInfo as a toast on the verifier's activity.
 */
package com.garrodor.sdk.core.platform.handler;

import com.garrodor.sdk.component.common.util.Hud;
import com.garrodor.sdk.core.entity.AasInfo;

public final class AasWarningToastRunnable implements Runnable {
    public final RealNameVerifier aasHandler;
    public final AasInfo warningInfo;

    public AasWarningToastRunnable(RealNameVerifier verifier, AasInfo aasInfo) {
        this.aasHandler = verifier;
        this.warningInfo = aasInfo;
    }

    @Override
    public final void run() {
        // The AasInfo used is the one given at construction, not the verifier's current aasInfo.
        Hud.showToast(this.aasHandler.getActivity(), this.warningInfo.getWarningTips());
    }
}
