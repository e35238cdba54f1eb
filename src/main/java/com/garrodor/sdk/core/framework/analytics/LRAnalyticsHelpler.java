/*
 * Reports SDK login, account binding, third-party SDK initialisation and verification-code UI
 * events to ThinkingData through the LRAnalytics singleton. Each method builds a fresh raw HashMap
 * of properties and passes it, with the vendor and an event name, to one trackEvent call. The map
 * is either empty, a single entry from AnalyticsParams.singleEntryMap, or filled by several put
 * calls. The class keeps no state between calls. Most failure methods record a reason property,
 * login and bind successes record lr_plat_user_id, and the login-button clicks record
 * lr_show_type.
 */
package com.garrodor.sdk.core.framework.analytics;

import java.util.HashMap;

/**
 * Static wrappers that report SDK login, bind and init events through LRAnalytics. Every method
 * sends its event to ThinkingData. The event name string, not the method name, decides
 * what gets recorded, so renaming a method leaves reports unchanged but editing a name string does
 * not.
 */
public class LRAnalyticsHelpler {

    /**
     * String constants; the lr_show_type arguments below are recorded exactly as the caller passes
     * them, with no check against these values.
     */
    public static final String showType = "0";
    public static final String showType1 = "1";
    public static final String showType2 = "2";
    /**
     * 点击游客
     */
    public static void clickVistorTrace(String user_service, String privacy,String lr_show_type){
        // The click event carries one property, lr_show_type, stored as given, including null,
        // since HashMap accepts null values.
        HashMap map = new HashMap();
        map.put("lr_show_type",lr_show_type);
        // Event name click_guest; the five other click methods below differ from this one only in
        // this string.
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "click_guest",map);
    }

    /**
     * 点击lr登录按钮
     */
    public static void clickLrTrace(String user_service, String privacy,String lr_show_type){
        HashMap map = new HashMap();
        map.put("lr_show_type",lr_show_type);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "click_lr",map);
    }
    /**
     * 点击google
     */
    public static void clickGoogleTrace(String user_service, String privacy,String lr_show_type){
        HashMap map = new HashMap();
        map.put("lr_show_type",lr_show_type);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "click_google",map);
    }

    /**
     * 点击fb
     */
    public static void clickFbTrace(String user_service, String privacy,String lr_show_type){
        HashMap map = new HashMap();
        map.put("lr_show_type",lr_show_type);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "click_fb",map);
    }
    /**
     * 点击naver
     */
    public static void clickNaverTrace(String user_service, String privacy,String lr_show_type){
        HashMap map = new HashMap();
        map.put("lr_show_type",lr_show_type);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "click_naver",map);
    }

    /**
     * 点击huawei
     */
    public static void clickHuaweiTrace(String user_service, String privacy,String lr_show_type){
        HashMap map = new HashMap();
        map.put("lr_show_type",lr_show_type);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "click_huawei",map);
    }

    /**
     * GG登陆失败上报接口
     */
    public static void ggLoginFailTrace(String reason){
        // singleEntryMap returns a new map with reason as its only key, so a null reason is stored
        // as a null value rather than left out.
        HashMap map = AnalyticsParams.singleEntryMap("reason",reason);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "gg_login_fail",map);
    }

    /**
     * GG登陆成功上报接口
     */
    public static void ggLoginSuccessTrace(String lr_plat_user_id){
        // Success events carry the platform user id under lr_plat_user_id, the same key that the
        // other login, bind-later and open-dialog events use.
        HashMap map = AnalyticsParams.singleEntryMap("lr_plat_user_id",lr_plat_user_id);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "gg_login_success",map);
    }

    /**
     * GOOGLE SDK始化成功
     */
    public static void ggStartSuccessTrace(){
        // An empty map rather than null is passed, so trackEvent always receives a map object; the
        // event carries no properties of its own.
        HashMap map = new HashMap();
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "gg_start_success",map);
    }
    /**
     * GOOGLE SDK始化失败
     */
    public static void ggStartFailTrace(String reason){
        HashMap map = AnalyticsParams.singleEntryMap("reason",reason);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "gg_start_fail",map);
    }

    /**
     * HUAWEI SDK始化成功
     */
    public static void huaweiStartSuccessTrace(){
        HashMap map = new HashMap();
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "huawei_start_success",map);
    }
    /**
     * HUAWEI SDK始化失败
     */
    public static void huaweiStartFailTrace(String reason){
        HashMap map = AnalyticsParams.singleEntryMap("reason",reason);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "huawei_start_fail",map);
    }

    /**
     * HUAWEI登陆
     */
    public static void huaweiLoginSuccessTrace(String lr_plat_user_id){
        HashMap map = AnalyticsParams.singleEntryMap("lr_plat_user_id",lr_plat_user_id);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "huawei_login_success",map);
    }


    /**
     *  HUAWEI登陆失敗
     */
    public static void huaweiLoginFailTrace(String reason){
        HashMap map = AnalyticsParams.singleEntryMap("reason",reason);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "huawei_login_fail",map);
    }

    /**
     * 点击注册按钮
     */
    public static void registerClickTrace(){
        HashMap map = new HashMap();
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "lr_register_click",map);
    }

    /**
     * 注册页点击登录按钮
     */
    public static void registerDialogloginTrace(String user_service, String privacy,String lr_show_type){
        // This register-page login event records user_service and privacy alongside lr_show_type,
        // so it carries three properties where the click methods above carry one.
        HashMap map = new HashMap();
        map.put("user_service",user_service);
        map.put("privacy",privacy);
        map.put("lr_show_type",lr_show_type);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "lr_register_login",map);
    }

    /**
     * 注册页点击back按钮
     */
    public static void registerDialogBackTrace(){
        HashMap map = new HashMap();
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "lr_register_return",map);
    }

    /**
     * 点击绑定
     */
    public static void bindClickTrace(){
        HashMap map = new HashMap();
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "lr_bind",map);
    }

    /**
     * 暂不绑定取消按钮弹窗
     */
    public static void bindLaterTrace(String lr_plat_user_id){
        // bindLaterTrace, bindLaterCancelTrace and bindLaterConfirmTrace share the lr_plat_user_id
        // property and differ only in event name: lr_bind_later, lr_bind_cancel and
        // lr_bind_cancel_confirm.
        HashMap map = new HashMap();
        map.put("lr_plat_user_id",lr_plat_user_id);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "lr_bind_later",map);
    }

    /**
     * 暂不绑定取消按钮弹窗-取消
     */
    public static void bindLaterCancelTrace(String lr_plat_user_id){
        HashMap map = new HashMap();
        map.put("lr_plat_user_id",lr_plat_user_id);
        // The event name is lr_bind_cancel, not lr_bind_later_cancel, so reports must query it as
        // written.
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "lr_bind_cancel",map);
    }

    /**
     * 暂不绑定取消按钮弹窗-确认
     */
    public static void bindLaterConfirmTrace(String lr_plat_user_id){
        HashMap map = new HashMap();
        map.put("lr_plat_user_id",lr_plat_user_id);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "lr_bind_cancel_confirm",map);
    }
    /**
     * 邮箱绑定失败
     */
    public static void bindFailTrace(String reason){
        // The failure reason goes into the event as given; the email bind success method below
        // records its event as lr_bind_success.
        HashMap map = AnalyticsParams.singleEntryMap("reason",reason);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "lr_bind_fail",map);
    }

    /**
     * 邮箱绑定成功
     */
    public static void bindEmailSuccessTrace(String lr_plat_user_id){
        HashMap map = AnalyticsParams.singleEntryMap("lr_plat_user_id",lr_plat_user_id);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "lr_bind_success",map);
    }

    /**
     * 弹出lr邮箱登陆界面
     */
    public static void openAccountDialogTrace(){
        HashMap map = new HashMap();
        // lr_open marks the account dialog opening; loginDialogBackTrace records its close as
        // lr_open_return.
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "lr_open",map);
    }
    /**
     * 切换账户登陆成功
     */
    public static void changeAccountSuccess(){
        HashMap map = new HashMap();
        // No user id is attached, so the account that was switched to is not part of this event.
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "lr_change_account_success",map);
    }

    /**
     * Facebook init success; with fbStartFailTrace, fbLoginSuccessTrace and fbLoginFailTrace it
     * follows the same start and login, success and fail pattern as the Google, Huawei and Naver
     * methods.
     */
    public static void fbStartSuccessTrace(){
        HashMap map = new HashMap();
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "fb_start_success",map);
    }
    /*
    fb始化失败
     */
    public static void fbStartFailTrace(String reason){
        HashMap map = AnalyticsParams.singleEntryMap("reason",reason);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "fb_start_fail",map);
    }

    /**
     * lr_plat_user_id is the only property, built through singleEntryMap like the other platform
     * login successes.
     */
    public static void fbLoginSuccessTrace(String lr_plat_user_id){
        HashMap map = AnalyticsParams.singleEntryMap("lr_plat_user_id",lr_plat_user_id);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "fb_login_success",map);
    }

    public static void fbLoginFailTrace(String reason){
        HashMap map = AnalyticsParams.singleEntryMap("reason",reason);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "fb_login_fail",map);
    }

    /**
     * Naver init success carries no properties; its failure counterpart below records a reason.
     */
    public static void naverStartSuccessTrace(){
        HashMap map = new HashMap();
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "naver_start_success",map);
    }
    /*
     naver始化失败
      */
    public static void naverStartFailTrace(String reason){
        HashMap map = AnalyticsParams.singleEntryMap("reason",reason);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "naver_start_fail",map);
    }


    public static void naverLoginSuccessTrace(String lr_plat_user_id){
        HashMap map = AnalyticsParams.singleEntryMap("lr_plat_user_id",lr_plat_user_id);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "naver_login_success",map);
    }

    public static void naverLoginFailTrace(String reason){
        HashMap map = AnalyticsParams.singleEntryMap("reason",reason);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "naver_login_fail",map);
    }

    /**
     * 点击LR邮箱关闭按钮
     */
    public static void loginDialogBackTrace(){
        HashMap map = new HashMap();
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "lr_open_return",map);
    }
    /*
    点击游客登陆按钮
     */
    public static void openGuestDialogTrace(){
        HashMap map = new HashMap();
        // guest_open, guest_cancel and guest_confirm trace the guest-login confirmation dialog and
        // carry no properties.
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "guest_open",map);
    }

    /*
    点击游客登陆取消按钮
     */
    public static void dialogGuestCancelTrace(){
        HashMap map = new HashMap();
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "guest_cancel",map);
    }
    /*
    点击游客登陆确认按钮
     */
    public static void dialogGuestConfimTrace(){
        HashMap map = new HashMap();
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "guest_confirm",map);
    }
    /*
    游客登陆成功
     */
    public static void guestLoginSuccessTrace(String lr_plat_user_id){
        HashMap map = AnalyticsParams.singleEntryMap("lr_plat_user_id",lr_plat_user_id);
        // Recorded as guest_login rather than guest_login_success, while the failure case below
        // uses guest_login_fail.
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "guest_login",map);
    }
    /*
    游客登陆失败
     */
    public static void guestLoginFaileTrace(String reason){
        HashMap map = AnalyticsParams.singleEntryMap("reason",reason);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "guest_login_fail",map);
    }

    /*
   邮箱登陆失败
    */
    public static void lrLoginFaileTrace(String reason){
        HashMap map = AnalyticsParams.singleEntryMap("reason",reason);
        // Email login failure is recorded as lr_login_plat_fail and its success below as
        // lr_plat_login; neither name follows the method name.
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "lr_login_plat_fail",map);
    }
    /*
       邮箱登陆成功
    */
    public static void lrLoginSuccessTrace(String lr_plat_user_id){
        HashMap map = AnalyticsParams.singleEntryMap("lr_plat_user_id",lr_plat_user_id);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "lr_plat_login",map);
    }


    /*
       lr_sdk始化成功
    */
    public static void platInitSuccessTrace(){
        HashMap map = new HashMap();
        // SDK initialisation uses the sdk_start_ prefix, matching the sdk_open event further down.
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "sdk_start_success",map);
    }

    /**
     * Unlike the other failure methods this one takes no reason, so the event carries no
     * properties.
     */
    public static void platInitFailTrace(){
        HashMap map = new HashMap();
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "sdk_start_fail",map);
    }

    /**
     * Takes lr_show_type first and lr_plat_user_id second; both are Strings, so swapping the
     * arguments at a call site would swap the recorded values without any compile error.
     */
    public static void platOpenLoginDialogTrace(String lr_show_type,String lr_plat_user_id){
        HashMap map = new HashMap();
        map.put("lr_plat_user_id",lr_plat_user_id);
        map.put("lr_show_type",lr_show_type);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "sdk_open",map);
    }

    /**
     * 获取验证码
     */
    public static void sendCodeTrace() {
        HashMap map = new HashMap();
        // lr_code_send, lr_code_fail and lr_code_resend track the verification-code flow, and of
        // the three only the failure event carries a property.
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "lr_code_send", map);
    }


    /**
     * 发送验证码失败
     */
    public static void getCodeFailTrace(String reason) {
        HashMap map = AnalyticsParams.singleEntryMap("reason", reason);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "lr_code_fail", map);
    }

    public static void resendCodeTrace() {
        HashMap map = new HashMap();
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "lr_code_resend", map);
    }

    /**
     * 解绑上报
     */
    public static void unbindSuccessTrace(String method) {
        // The property key here is method, not reason or lr_plat_user_id.
        HashMap map = AnalyticsParams.singleEntryMap("method", method);
        // The event name has an upper-case SDK_ prefix, unlike the lower-case sdk_ events above,
        // so queries must match it as written.
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "SDK_unbind", map);
    }

    /**
     * 解绑失败
     */
    public static void unbindFailTrace(String reason) {
        HashMap map = AnalyticsParams.singleEntryMap("reason", reason);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "SDK_unbind_fail", map);
    }

    /**
     * The platform id is an int, so the map holds a boxed Integer here while other events hold
     * Strings; the raw HashMap type lets the two mix.
     */
    public static void loginBeginSuccess(int lr_platform_id){
        HashMap map = new HashMap();
        map.put("lr_platform_id",lr_platform_id);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "lr_login_begin_success", map);
    }
}
