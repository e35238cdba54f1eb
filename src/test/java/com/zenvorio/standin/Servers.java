package com.zenvorio.standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import fi.iki.elonen.NanoHTTPD;

/**
 * One stand-in server for the whole test run, on the port that the build's host properties name.
 */
public final class Servers {
    private static StandInServer server;

    private Servers() {
    }

    public static synchronized StandInServer get() {
        if (server == null) {
            server = new StandInServer(Integer.getInteger("lr.standin.port", 0));
            try {
                server.filesDir = java.nio.file.Files.createTempDirectory("standin-files").toFile();
                server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            server.setHostProperties();
        }
        return server;
    }

    /**
     * Runs the main looper until the condition holds, for at most thirty seconds; network answers
     * arrive on other threads meanwhile. Each call into Google Play Billing, missing here, first
     * waits out its reconnections (1 s, then 2 s) on a pool of one thread per core, so an answer
     * queued behind others can take well over ten seconds on a small machine.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** await, with the clock that delayed messages wait on going as fast as real time (the speech threads poll with them). */
    public static void awaitWithClock(BooleanSupplier condition) {
        await(() -> {
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            return condition.getAsBoolean();
        });
    }

    /** As in a new process, FileProvider's roots are the running test's folders, not those of the first test that shared a file. */
    public static void newFileProviderRoots() throws ReflectiveOperationException {
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * What Android does for an installed app and Robolectric leaves out: the package carries a
     * signature, the platform knows its runtime permissions, and the manifest's Facebook init
     * provider runs.
     */
    public static void installedApp() {
        // A library that ends the process (Bugly on a crash in a background thread it can't
        // run here) must not end the test run.
        if (!(System.getSecurityManager() instanceof NoExit)) {
            System.setSecurityManager(new NoExit());
        }
        for (String name : new String[]{"android.permission.POST_NOTIFICATIONS", "android.permission.RECORD_AUDIO"}) {
            android.content.pm.PermissionInfo permission = new android.content.pm.PermissionInfo();
            permission.name = name;
            permission.protectionLevel = android.content.pm.PermissionInfo.PROTECTION_DANGEROUS;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(permission);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.zenvorio.gametysdk").signatures = new Signature[]{new Signature("0102")};
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class, "com.zenvorio.gametysdk.FacebookInitProvider");
    }

    /** Turns the app's System.exit into an exception. */
    static final class NoExit extends SecurityManager {
        @Override
        public void checkPermission(java.security.Permission permission) {
        }

        @Override
        public void checkExit(int status) {
            // the test runner itself ends the JVM when the run is over
            for (StackTraceElement frame : new Throwable().getStackTrace()) {
                if (frame.getClassName().startsWith("org.apache.maven.surefire")) {
                    return;
                }
            }
            throw new SecurityException("System.exit(" + status + ")");
        }
    }
}
