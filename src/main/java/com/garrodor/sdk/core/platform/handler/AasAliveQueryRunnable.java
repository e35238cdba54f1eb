/*
 * Sends a GET to aas/alive_time_query with the verifier's user id and token and passes the reply
 * to AasAliveCallback.
 */
package com.garrodor.sdk.core.platform.handler;

import com.garrodor.sdk.core.network.HttpClient;

public final class AasAliveQueryRunnable implements Runnable {
    public final RealNameVerifier aasHandler;

    public AasAliveQueryRunnable(RealNameVerifier verifier) {
        this.aasHandler = verifier;
    }

    @Override
    public final void run() {
        // User id and token are read each time run executes, not at construction.
        HttpClient.requestWithPath("aas/alive_time_query").get().addParam("user_id", this.aasHandler.userInfo.getId()).addParam("token", this.aasHandler.userInfo.getToken()).build().execute(new AasAliveCallback(this.aasHandler));
    }
}
