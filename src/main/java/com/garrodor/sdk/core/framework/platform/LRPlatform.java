/*
 * A singleton facade that implements IPlatform by forwarding every call to the module that
 * ModuleManager holds under id 1. That module is looked up again on each call through getModule,
 * and its return values are passed back unchanged.
 */
package com.garrodor.sdk.core.framework.platform;

import android.app.Activity;

import com.garrodor.sdk.core.entity.PayInfo;
import com.garrodor.sdk.core.entity.RoleInfo;
import com.garrodor.sdk.core.entity.UserInfo;
import com.garrodor.sdk.core.framework.BaseModuleFacade;
import com.garrodor.sdk.core.module.ModuleManager;
import com.garrodor.sdk.core.platform.IPlatform;

import java.util.List;

public final class LRPlatform extends BaseModuleFacade<IPlatform> implements IPlatform{

    /**
     * Created eagerly during class initialisation, so getInstance needs no locking and always
     * returns this one object.
     */
    private static final LRPlatform sInstance = new LRPlatform();

    private LRPlatform(){
    }

    public static LRPlatform getInstance(){
        return sInstance;
    }

    @Override
    public void accountSwitch() {
        getModule().accountSwitch();
    }

    @Override
    public void exit() {
        getModule().exit();
    }

    @Override
    public PayInfo getPayInfo() {
        return getModule().getPayInfo();
    }

    @Override
    public int getPlatformId() {
        return getModule().getPlatformId();
    }

    @Override
    public RoleInfo getRoleInfo() {
        return getModule().getRoleInfo();
    }

    @Override
    public UserInfo getUserInfo() {
        return getModule().getUserInfo();
    }

    @Override
    public String getVersion() {
        return getModule().getVersion();
    }

    @Override
    public void login(Activity context) {
        getModule().login(context);
    }

    @Override
    public void logout() {
        getModule().logout();
    }

    @Override
    public void pay(Activity context, PayInfo payInfo) {
        getModule().pay(context,payInfo);
    }

    @Override
    public void queryProductInfo(List<String> products) {
        getModule().queryProductInfo(products);
    }

    @Override
    public void queryRealNameInfo() {
        getModule().queryRealNameInfo();
    }

    @Override
    public void setRoleInfo(RoleInfo roleInfo) {
        getModule().setRoleInfo(roleInfo);
    }

    @Override
    public void updateRoleInfo(String cmd, String info) {
        getModule().updateRoleInfo(cmd, info);
    }

    @Override
    public IPlatform getModule() {
        // A fresh lookup on every call means a module registered or replaced later is picked up. A
        // module of another type fails the cast with ClassCastException, and a null result makes
        // each forwarding method throw NullPointerException.
        return (IPlatform) ModuleManager.getInstance().getModule(1);

    }


}
