/*
 * Value object that holds only a name; post creates a fresh one on each call.
 */
package com.garrodor.sdk.component.notification;

/**
 * 通知，按名称分发
 */
public final class Notification {
    private final String name;

    public Notification(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
