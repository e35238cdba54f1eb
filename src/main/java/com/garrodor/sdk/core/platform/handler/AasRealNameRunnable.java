/*
 * Opens a RealNameDialog for the verifier's activity and user, using the real-name tips from its
 * aasInfo.
 */
package com.garrodor.sdk.core.platform.handler;

import com.garrodor.sdk.core.platform.aas.RealNameDialog;

public final class AasRealNameRunnable implements Runnable {
    public final RealNameVerifier aasHandler;

    public AasRealNameRunnable(RealNameVerifier verifier) {
        this.aasHandler = verifier;
    }

    @Override
    public final void run() {
        // aasInfo must already be set, because its tips are read here.
        new RealNameDialog(this.aasHandler.getActivity(), this.aasHandler.userInfo, this.aasHandler.aasInfo.getRealNameTips(), new AasRealNameHolder(this)).show();
    }
}
