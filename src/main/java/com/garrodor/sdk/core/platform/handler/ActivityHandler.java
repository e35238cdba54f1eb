/*
 * Base for objects that post work to the main thread: it holds its activity weakly and lazily
 * creates a UiMessageHandler on that activity's main looper. Every message the handler does not
 * handle itself reaches dispatchMessage.
 */
package com.garrodor.sdk.core.platform.handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.garrodor.sdk.core.common.SdkContext;

import java.lang.ref.WeakReference;

public abstract class ActivityHandler {
    public UiMessageHandler handler;
    public final WeakReference<Activity> activityRef;

    public ActivityHandler(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public final Handler getHandler() {
        if (handler == null) {
            handler = new UiMessageHandler(this, getActivity().getMainLooper());
        }

        return handler;
    }

    public final Activity getActivity() {
        if (activityRef.get() != null) {
            return activityRef.get();
        }

        // Reached when constructed with null or once the activity has been collected; the SDK
        // context's activity is used instead.
        return SdkContext.getInstance().getActivity();
    }

    public void dispatchMessage(Message msg) {}
}
