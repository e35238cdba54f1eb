package com.zenvorio.gamety;

import android.content.res.AssetManager;

/**
 * STAND-IN for the native file handler, whose library is not in the tree: the real one hands the
 * APK's assets to the engine's native code. This one keeps the AssetManager it is given.
 */
public final class LRFileHandler {
    public static AssetManager assetManager;

    private LRFileHandler() {
    }

    public static void SetAssetManager(AssetManager manager) {
        assetManager = manager;
    }
}
