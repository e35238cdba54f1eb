/*
 * Base for service modules: fixes the module name and id, and forwards a message count to
 * BaseModule's action callback under code 300.
 */
package com.garrodor.sdk.core.service;

import com.garrodor.sdk.core.module.BaseModule;

public abstract class BaseService extends BaseModule implements IService {

    @Override
    public String getModuleName() {
        return "Service";
    }

    @Override
    public int getModuleId() {
        return 3;
    }

    /**
     * 处理消息数量回调
     * @param count 数量
     */
    public void onMessageCountArrived(int count){
        onActionCallback(300,count);
    }



}
