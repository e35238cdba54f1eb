package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the Unity engine's player view (the engine is not rebuilt here). A plain dark view
 * that takes the lifecycle calls the activity forwards, and UnitySendMessage, which prints each
 * message it gets and keeps it in {@link #messages}, so a run shows what the game receives. The
 * game's side of the bridge is played by the caller. Only the members the project calls.
 */
public class UnityPlayer extends FrameLayout {
    /** Every message sent to the game, as "object.method(message)". */
    public static final List<String> messages = new ArrayList<>();

    private final IUnityPlayerLifecycleEvents lifecycleEvents;
    private boolean paused = true;

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(24, 28, 40));
        setFocusable(true);
        lifecycleEvents = context instanceof IUnityPlayerLifecycleEvents ? (IUnityPlayerLifecycleEvents) context : null;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + "(" + message + ")";
        synchronized (messages) {
            messages.add(line);
        }
        System.out.println("[game] " + line);
    }

    public boolean isPaused() {
        return paused;
    }

    public void newIntent(android.content.Intent intent) {
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void lowMemory() {
    }

    public void configurationChanged(Configuration configuration) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    /** The player takes every key and touch event. */
    public boolean injectEvent(InputEvent event) {
        return true;
    }

    /** Unloads the player; the activity hears that the engine quit. */
    public void destroy() {
        paused = true;
        if (lifecycleEvents != null) {
            lifecycleEvents.onUnityPlayerQuitted();
        }
    }
}
