/*
 * Identifies a module by a name and a numeric id.
 */
package com.garrodor.sdk.core.module;

/**
 * 模块
 */
public interface IModule {
    String getModuleName();

    int getModuleId();
}
