/*
 * Decides whether the app runs on an emulator by joining a library check with two hardware feature
 * queries, behind one eagerly created instance that getSingleInstance hands out.
 */
package com.zenvorio.thirdparty;

import android.content.Context;
import android.content.pm.PackageManager;

import com.garrodor.sdk.component.EmulatorDetectors;

/**
 * 模拟器检测
 */
public final class EmulatorCheckUtil {
    private static final EmulatorCheckUtil sInstance = new EmulatorCheckUtil();

    private EmulatorCheckUtil() {
    }

    public static EmulatorCheckUtil getSingleInstance() {
        return sInstance;
    }

    /** An emulator build, or a device with neither camera nor light sensor. */
    public boolean isEmulator(Context context) {
        PackageManager pm = context.getPackageManager();
        // A true library result short-circuits, so the PackageManager feature queries run only
        // when it is false.
        return EmulatorDetectors.isEmulator()
                || (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY) && !pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_LIGHT));
    }
}
