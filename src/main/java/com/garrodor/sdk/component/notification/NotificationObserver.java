/*
 * Implemented by listeners registered with NotificationCenter under a name.
 */
package com.garrodor.sdk.component.notification;

public interface NotificationObserver {
    void onReceived(Notification notification);
}
