/*
 * Main-looper Handler whose posted tasks run on the UI thread; it holds the context weakly, so
 * tasks may find it null.
 */
package com.garrodor.sdk.game.common;

import android.content.Context;
import android.os.Handler;

import java.lang.ref.WeakReference;

public final class ContextHandler extends Handler {

    public final WeakReference<Context> contextRef;

    public ContextHandler(Context context) {
        super(context.getMainLooper());
        contextRef = new WeakReference<>(context);
    }
}
