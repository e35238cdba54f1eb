package com.zenvorio.standin;

import fi.iki.elonen.NanoHTTPD;

/**
 * One stand-in server for the whole test run, with the host properties pointing at it.
 */
public final class Servers {
    private static StandInServer server;

    private Servers() {
    }

    public static synchronized StandInServer get() {
        if (server == null) {
            server = new StandInServer(0);
            try {
                server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            server.setHostProperties();
        }
        return server;
    }
}
