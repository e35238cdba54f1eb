/*
 * Sets ServiceImpl.initialized once AIHelp reports that it started; ServiceImpl.show checks that
 * flag before opening.
 */
package com.garrodor.sdk.impl.service;

import com.garrodor.sdk.core.common.Log;

import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

/**
 * AIHelp初始化回调
 */
public final class ServiceAiHelpInitCallback implements OnAIHelpInitializedCallback {

    public final ServiceImpl service;

    public ServiceAiHelpInitCallback(ServiceImpl service) {
        this.service = service;
    }

    @Override
    public void onAIHelpInitialized(boolean isSuccess, String message) {
        if (isSuccess) {
            Log.i(this.service.getModuleName() + "=>AIHelp初始化成功");
            this.service.initialized = true;
        } else {
            // On failure the flag stays false and nothing retries here, so show keeps refusing.
            Log.i(this.service.getModuleName() + "=>AIHelp初始化失败 " + message);
        }
    }
}
