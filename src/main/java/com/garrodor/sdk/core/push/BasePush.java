/*
 * Base for push modules: fixes the module name and id, and makes tag adding and removing no-ops
 * that subclasses may override.
 */
package com.garrodor.sdk.core.push;

import com.garrodor.sdk.core.module.BaseModule;

/**
 * 推送抽象基类
 */
public abstract class BasePush extends BaseModule implements IPush {


    @Override
    public String getModuleName() {
        return "Push";
    }

    @Override
    public int getModuleId() {
        return 4;
    }

    @Override
    public void addTag(String tag) {

    }

    @Override
    public void removeTag(String tag) {

    }
}
