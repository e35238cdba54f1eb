/*
 * Singleton facade for the share module that forwards show to the module ModuleManager holds under
 * id 5. The lookup is repeated on every call.
 */
package com.garrodor.sdk.core.framework.share;

import android.app.Activity;

import com.garrodor.sdk.core.framework.BaseModuleFacade;
import com.garrodor.sdk.core.framework.share.entity.ImageShareContent;
import com.garrodor.sdk.core.module.ModuleManager;
import com.garrodor.sdk.core.share.IShare;

/**
 * 分享模块（id 5）的外观
 */
public final class LRShare extends BaseModuleFacade<IShare> implements IShare {
    private static final LRShare sInstance = new LRShare();

    private LRShare() {
    }

    public static LRShare getInstance() {
        return sInstance;
    }

    @Override
    public IShare getModule() {
        return (IShare) ModuleManager.getInstance().getModule(5);
    }

    @Override
    public int show(Activity activity, int platform, ImageShareContent content) {
        // Returns the module's status code unchanged; IShare documents 0 as share started and 2 as
        // the platform app not being installed.
        return getModule().show(activity, platform, content);
    }
}
