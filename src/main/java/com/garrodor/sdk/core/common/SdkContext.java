/*
 * Process-wide holder of the current activity, game info, debug flag and result callback. Action
 * results reported before a callback is set are queued and delivered in arrival order once
 * setCallback is called; later results first flush any leftovers, then go straight to the
 * callback.
 */
package com.garrodor.sdk.core.common;

import android.app.Activity;

import com.garrodor.sdk.core.entity.ActionResult;
import com.garrodor.sdk.core.entity.GameInfo;
import com.garrodor.sdk.core.framework.ICallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class SdkContext {

    public static final SdkContext instance = new SdkContext();

    /**
     * Held weakly so this singleton does not keep a finished activity alive; getActivity returns
     * null once it is collected.
     */
    public WeakReference<Activity> activityRef;
    public ICallback callback;
    public GameInfo gameInfo;
    public boolean debugEnabled;
    public ArrayList<ActionResult> actionQueue;
    public boolean cmpInit = false;

    private SdkContext() {
    }

    /**
     * Does nothing without a callback; otherwise delivers each queued result in order and empties
     * the list, so none is sent twice.
     */
    private void dequeueActionQueue() {
        if (callback == null) {
            return;
        }
        if (actionQueue != null && !actionQueue.isEmpty()) {
            for (ActionResult action : actionQueue) {
                callback.onResult(action);
            }
            actionQueue.clear();
        }
    }

    public static SdkContext getInstance() {
        return instance;
    }

    public Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    public void init(Activity activity, GameInfo gameInfo, boolean debug) {
        this.activityRef = new WeakReference<>(activity);
        this.gameInfo = gameInfo;
        this.debugEnabled = debug;
    }

    public boolean isCmpInit() {
        return cmpInit;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public void onActionCallback(int actionResult, int actionId, Object actionArgs) {
        ActionResult action = new ActionResult(actionResult, actionId, actionArgs);
        if (callback == null) {
            if (actionQueue == null) {
                actionQueue = new ArrayList<>();
            }
            actionQueue.add(action);
        } else {
            dequeueActionQueue();
            callback.onResult(action);
        }

    }

    public void setCallback(ICallback callback) {
        this.callback = callback;
        // Flushing here lets results queued before registration reach the new callback; passing
        // null just stores null, and later results are queued again.
        dequeueActionQueue();
    }

    public void setCmpInit(boolean cmpInit) {
        this.cmpInit = cmpInit;
    }
}
