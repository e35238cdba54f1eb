/*
 * Base for share modules: fixes the module name and id, and gives subclasses hooks that report
 * share success, failure or cancel through the action callback.
 */
package com.garrodor.sdk.core.share;

import com.garrodor.sdk.core.module.BaseModule;

public abstract class BaseShare extends BaseModule implements IShare {



    @Override
    public int getModuleId() {
        return 5;
    }

    @Override
    public String getModuleName() {
        return "Share";
    }


    /**
     * 分享成功需对外回调此方法
     */
    public void onActionShareSuccess(){
        onActionCallback(500,null);
    }

    /**
     * 分享失败需对外回调此方法
     */
    public void onActionShareFailure(String errMsg){
        onActionCallback(501,errMsg);
    }

    /**
     * 分享取消对外回调此方法
     */
    public void onActionShareCancel(){
        onActionCallback(502,null);
    }
}
