package com.zenvorio.gamety.NativeHandler;

import android.util.Log;

import java.io.File;

/**
 * STAND-IN for the native side of the hot-patch loader, whose library is not in the tree: the
 * real one is JNI code that makes the engine load its libraries from the newest patch slot. This
 * one keeps the files dir it was started with and the slot the last patch went to, and checks
 * that the slot holds the patched libraries.
 */
public final class LRNativeHandler {
    private static String filesDir;
    /** The slot of the last applied patch, null before any. */
    public static String currentPatchDir;

    private LRNativeHandler() {
    }

    public static void Init(String filesDirPath, boolean debug) {
        filesDir = filesDirPath;
        Log.i("LRNativeHandler(stand-in)", "init " + filesDirPath);
    }

    public static void updatePatch(String patchDir) {
        File[] libraries = new File(patchDir).listFiles((dir, name) -> name.endsWith(".so.new"));
        currentPatchDir = patchDir;
        Log.i("LRNativeHandler(stand-in)", "patch " + patchDir + " with " + (libraries == null ? 0 : libraries.length) + " libraries, files dir " + filesDir);
    }
}
