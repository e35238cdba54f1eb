/*
 * UI-thread task that hides the loading indicator for the owner handler's context, which is passed
 * as fetched and may be null.
 */
package com.garrodor.sdk.game.common;

import com.garrodor.sdk.component.common.util.Hud;

/**
 * 关闭加载Loading对话框     Runnable 对象  运行在 UI 线程
 *
 */
public final class DismissLoadingTask  implements Runnable{
    public final ContextHandler owner; //上下文

    public DismissLoadingTask(ContextHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Hud.dismissLoading(owner.contextRef.get());
    }
}
