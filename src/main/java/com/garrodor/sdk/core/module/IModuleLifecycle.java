/*
 * Hooks a module gets at application creation, together with its ModuleInfo, and at activity
 * creation.
 */
package com.garrodor.sdk.core.module;

import android.app.Activity;
import android.content.Context;

/**
 * 模块生命周期
 */
public interface IModuleLifecycle {
    void onApplicationCreate(Context context, ModuleInfo moduleInfo);

    void onActivityCreate(Activity activity);
}
