/*
 * Reports game lifecycle events, from device start through account creation and login, role
 * creation and login, to payment, via the LRAnalytics singleton. Each method builds a fresh
 * property map and calls trackEvent, with no state kept between calls.
 */
package com.garrodor.sdk.core.framework.analytics;

import java.util.HashMap;

/**
 * BI events. Every call goes to the BI vendor, and account creation goes to ThinkingData as well.
 */
public class LRBiAnalyticsHelper {

    /**
     * 游戏客户端启动
     */
    public static void deviceStartTrace(){
        HashMap map = new HashMap();
        // Device start carries no properties.
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.LR_BI, "device_start",map);
    }
    /**
     * 创建账号
     */
    public static void createAccountTrace(String user_id,int method){
        // The int method is boxed to an Integer next to the String user_id, which the raw HashMap
        // allows.
        HashMap map = AnalyticsParams.singleEntryMap("user_id",user_id);
        map.put("method",method);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.LR_BI, "account_create",map);
        // The same map instance goes to both vendors, so both receive user_id and method.
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "account_create",map);
    }

    /**
     * 绑定账号登陆
     */
    public static void accountLoginTrace(String user_id){
        HashMap map = AnalyticsParams.singleEntryMap("user_id",user_id);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.LR_BI, "account_login",map);
    }

    /**
     * 创建角色接口
     */
    public static void roleCreateTrace(String user_id,String role_id,String server_id){
        HashMap map = new HashMap();
        map.put("user_id",user_id);
        map.put("role_id",role_id);
        map.put("server_id",server_id);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.LR_BI, "role_create",map);
    }
    /**
     * 角色登录接口
     */
    public static void roleLoginTrace(String user_id,String role_id,String server_id){
        HashMap map = new HashMap();
        map.put("user_id",user_id);
        map.put("role_id",role_id);
        map.put("server_id",server_id);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.LR_BI, "role_login",map);
    }

    /**
     * 支付上报
     */
    public static void paymentTrace(String user_id,String role_id,String server_id,String order_id,String amount,String plat_id){
        // All six values, amount included, are recorded as the caller's Strings with no parsing or
        // formatting.
        HashMap map = new HashMap();
        map.put("user_id",user_id);
        map.put("role_id",role_id);
        map.put("server_id",server_id);
        map.put("order_id",order_id);
        map.put("amount",amount);
        map.put("plat_id",plat_id);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.LR_BI, "payment",map);
    }
}
