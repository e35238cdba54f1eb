/*
 * Singleton facade for the customer-service module that forwards each IService call to the module
 * ModuleManager holds under id 3. The lookup is repeated on every call.
 */
package com.garrodor.sdk.core.framework.service;

import com.garrodor.sdk.core.entity.ServiceUserInfo;
import com.garrodor.sdk.core.framework.BaseModuleFacade;
import com.garrodor.sdk.core.module.ModuleManager;
import com.garrodor.sdk.core.service.IService;

/**
 * 客服模块（id 3）的外观
 */
public final class LRService extends BaseModuleFacade<IService> implements IService {
    private static final LRService sInstance = new LRService();

    private LRService() {
    }

    public static LRService getInstance() {
        return sInstance;
    }

    @Override
    public IService getModule() {
        // The cast throws ClassCastException if the module under id 3 is not an IService.
        return (IService) ModuleManager.getInstance().getModule(3);
    }

    @Override
    public void setUserInfo(ServiceUserInfo userInfo) {
        getModule().setUserInfo(userInfo);
    }

    @Override
    public void show() {
        getModule().show();
    }
}
