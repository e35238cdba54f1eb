/*
 * Keeps observers per notification name in a lazily created singleton; addObserver registers,
 * remove unregisters from every name, and post calls the name's observers in the order they were
 * added.
 */
package com.garrodor.sdk.component.notification;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 进程内的通知中心。post在调用者的线程上同步通知该名称的每个观察者。
 */
public final class NotificationCenter {
    /**
     * volatile makes the double-checked lazy creation publish a fully built instance.
     */
    private static volatile NotificationCenter sInstance;

    private final Map<String, List<NotificationObserver>> observers = new ConcurrentHashMap<>();

    public static NotificationCenter getInstance() {
        if (sInstance == null) {
            synchronized (NotificationCenter.class) {
                if (sInstance == null) {
                    sInstance = new NotificationCenter();
                }
            }
        }
        return sInstance;
    }

    private NotificationCenter() {
    }

    public void addObserver(String name, NotificationObserver observer) {
        List<NotificationObserver> list = observers.get(name);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            observers.put(name, list);
        }
        // Adding the same observer twice under one name keeps a single entry.
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    /**
     * Removes the observer from every name.
     */
    public void remove(NotificationObserver observer) {
        for (List<NotificationObserver> list : observers.values()) {
            // Lists left empty stay in the map.
            list.remove(observer);
        }
    }

    public void post(String name) {
        List<NotificationObserver> list = observers.get(name);
        // Posting a name that nobody registered does nothing.
        if (list == null) {
            return;
        }
        Notification notification = new Notification(name);
        // Iterating a copy means observers added or removed during dispatch only affect later
        // posts.
        for (NotificationObserver observer : new ArrayList<>(list)) {
            observer.onReceived(notification);
        }
    }
}
