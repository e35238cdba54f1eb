/*
 * Callback that is told about a module once it has been installed.
 */
package com.garrodor.sdk.core.module;

/**
 * 模块安装监听
 */
public interface IModuleListener {
    void onModuleInstalled(BaseModule module);
}
