/*
 * Holds a LoginHandler; LoginHandler gives one to its LogoffAlertDialog.
 */
package com.garrodor.sdk.core.platform.handler;

public final class PlatformRef {
    public final LoginHandler loginHandler;

    public PlatformRef(LoginHandler loginHandler) {
        this.loginHandler = loginHandler;
    }
}
