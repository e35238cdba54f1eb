/*
 * Singleton facade for the push module that forwards each IPush call to the module ModuleManager
 * holds under id 4. The module is looked up again on every call rather than cached.
 */
package com.garrodor.sdk.core.framework.push;

import com.garrodor.sdk.component.callback.IResult;
import com.garrodor.sdk.core.framework.BaseModuleFacade;
import com.garrodor.sdk.core.module.ModuleManager;
import com.garrodor.sdk.core.push.IPush;

/**
 * 推送模块（id 4）的外观
 */
public final class LRPush extends BaseModuleFacade<IPush> implements IPush {
    private static final LRPush sInstance = new LRPush();

    private LRPush() {
    }

    public static LRPush getInstance() {
        return sInstance;
    }

    @Override
    public IPush getModule() {
        // The cast throws ClassCastException if the module under id 4 does not implement IPush.
        return (IPush) ModuleManager.getInstance().getModule(4);
    }

    @Override
    public void addTag(String tag) {
        getModule().addTag(tag);
    }

    @Override
    public void removeTag(String tag) {
        getModule().removeTag(tag);
    }

    @Override
    public void getToken(IResult<String> callback) {
        getModule().getToken(callback);
    }
}
