/*
 * UI-thread task that shows the given message as a toast for the owner handler's context, which is
 * passed as fetched and may be null.
 */
package com.garrodor.sdk.game.common;

import com.garrodor.sdk.component.common.util.Hud;

/**
 * 显示 Toast  ， 运行在UI线程
 *
 */
public final class ShowToastTask  implements Runnable{
    public final ContextHandler owner;
    public final String message;

    public ShowToastTask(ContextHandler owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {
        Hud.showToast(owner.contextRef.get(), message);
    }
}
