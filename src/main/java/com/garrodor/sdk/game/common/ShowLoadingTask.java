/*
 * UI-thread task that shows the loading indicator for the owner handler's context, doing nothing
 * once that context has been collected.
 */
package com.garrodor.sdk.game.common;

import com.garrodor.sdk.component.common.util.Hud;

/**
 * 显示加载文本， 运行在UI线程
 */
public final class ShowLoadingTask  implements Runnable{
    public final ContextHandler owner;

    public ShowLoadingTask(ContextHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if(owner.contextRef.get() == null){
            return;
        }
        Hud.showLoading(owner.contextRef.get());
    }
}
