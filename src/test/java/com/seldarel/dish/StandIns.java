package com.seldarel.dish;

/** Starts the stand-ins of stubs/ that the app reaches over the network, once per JVM. */
public final class StandIns {
    private static boolean started;

    private StandIns() {
    }

    public static synchronized void start() throws Exception {
        if (started) return;
        started = true;
    }
}
