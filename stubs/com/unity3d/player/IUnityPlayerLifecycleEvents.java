package com.unity3d.player;

/**
 * STAND-IN for Unity's player lifecycle callbacks (see UnityPlayer).
 */
public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
