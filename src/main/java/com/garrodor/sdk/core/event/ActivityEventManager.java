/*
 * Fans out activity events to every registered observer through one shared instance. The manager
 * implements the same IActivityEvent interface, so it can be passed wherever a single observer is
 * expected. The observer list is created lazily on the first addObserver call.
 */
package com.garrodor.sdk.core.event;

import android.app.Activity;

import java.util.ArrayList;

public final class ActivityEventManager implements IActivityEvent {
    public static final ActivityEventManager instance = new ActivityEventManager();
    public ArrayList<IActivityEvent> observers;

    private ActivityEventManager() {
    }

    public static ActivityEventManager getInstance() {
        return instance;
    }

    public void addObserver(IActivityEvent observer) {
        // The list stays null until the first add, so the other methods must handle null.
        // Duplicates are not checked, so an observer added twice is notified twice per event.
        if (observers == null) observers = new ArrayList<>();
        observers.add(observer);
    }

    @Override
    public void onActivityEvent(Activity activity, ActivityEventEnum eventType, Object... params) {
        if (observers == null || observers.isEmpty()) return;

        for (IActivityEvent o : observers)
            o.onActivityEvent(activity, eventType, params);
    }

    public boolean removeObserver(IActivityEvent observer) {
        // Returns false when nothing was ever added. ArrayList.remove drops only the first
        // matching entry.
        return observers != null && observers.remove(observer);
    }
}
