/*
 * Wraps the AasRealNameRunnable that opens a RealNameDialog; that runnable hands one to the
 * dialog.
 */
package com.garrodor.sdk.core.platform.handler;

public final class AasRealNameHolder {
    public final AasRealNameRunnable realNameRunnable;

    public AasRealNameHolder(AasRealNameRunnable aasRealNameRunnable) {
        this.realNameRunnable = aasRealNameRunnable;
    }
}
