package com.garrodor.sdk.component;

import android.os.Build;

/**
 * 模拟器检测
 */
public final class EmulatorDetectors {
    private EmulatorDetectors() {
    }

    /**
     * Looks for the build properties that emulator images carry (generic fingerprint, goldfish or
     * ranchu hardware, sdk products).
     */
    public static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.PRODUCT.startsWith("sdk")
                || Build.PRODUCT.contains("emulator");
    }
}
