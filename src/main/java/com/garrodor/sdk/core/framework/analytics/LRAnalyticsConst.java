/*
 * Constants shared by the analytics facade and its callers. They cover the module ID that
 * LRAnalytics uses to find its module, the event-name and parameter-key strings passed to
 * trackEvent, and the integer vendor IDs plus a vendor group for multi-vendor tracking. The string
 * values, not the constant names, are what get reported, so changing a value changes the recorded
 * data.
 */
package com.garrodor.sdk.core.framework.analytics;

/**
 * 模块常量
 */
public final class LRAnalyticsConst {

    /**
     * LRAnalytics uses this ID both to look up its module and to detect that module's installation
     * in onModuleInstalled.
     */
    public static final int MODULE_ID = 2;

    /**
     * Event names passed as the eventName argument of LRAnalytics.trackEvent. An empty name is
     * rejected there.
     */
    public final static class EventName {

        /**
         * Values below are mostly lower-case snake case, but not all of them. The exact string is
         * sent as it stands.
         */
        public static final String SDK_OPEN = "sdk_open";
        public static final String SDK_MAIN_MODULE_ONCREATE = "sdk_main_module_oncreate";
        public static final String SDK_GUEST_OPEN = "guest_open";
        public static final String SDK_GUEST_CANCEL = "guest_cancel";
        public static final String SDK_GUEST_LOGIN = "guest_login";
        public static final String SDK_GUEST_LOGIN_FAIL = "guest_login_fail";
        public static final String SDK_GUEST_CONFIRM = "guest_confirm";
        public static final String SDK_START_SUCCESS = "sdk_start_success";
        public static final String SDK_START_FAIL = "sdk_start_fail";
        public static final String SDK_LR_OPEN = "lr_open";
        public static final String SDK_LR_OPEN_RETURN = "lr_open_return";
        public static final String SDK_LR_LOGIN = "lr_plat_login";
        public static final String SDK_LR_LOGIN_FAIL = "lr_login_plat_fail";
        public static final String SDK_LR_BIND = "lr_bind";
        public static final String SDK_LR_BIND_CANCEL_CONFIRM = "lr_bind_cancel_confirm";
        public static final String SDK_LR_BIND_CANCEL = "lr_bind_cancel";
        public static final String SDK_LR_BIND_SUCCESS = "lr_bind_success";
        public static final String SDK_LR_BIND_FAIL = "lr_bind_fail";
        public static final String SDK_LR_BIND_LATER = "lr_bind_later";
        /**
         * These two values use an upper-case SDK_ prefix, unlike the lr_ values around them.
         */
        public static final String SDK_LR_UNBIND = "SDK_unbind";
        public static final String SDK_LR_UNBIND_FAIL = "SDK_unbind_fail";
        public static final String SDK_LR_CODE_SEND = "lr_code_send";
        public static final String SDK_LR_CODE_RESEND = "lr_code_resend";
        public static final String SDK_LR_CODE_FAIL = "lr_code_fail";

        public static final String SDK_LR_REGISTER_CLICK = "lr_register_click";
        public static final String SDK_LR_REGISTER_LOGIN = "lr_register_login";
        public static final String SDK_LR_REGISTER_RETURN = "lr_register_return";
        /**
         * LR101事件点
         */
        public static final String BI_DEVICE_START = "device_start";
        /**
         * These BI event names have no lr_ prefix, unlike the other event names.
         */
        public static final String BI_ACCOUNT_CREATE = "account_create";
        public static final String BI_ACCOUNT_LOGIN = "account_login";
        public static final String BI_ROLE_CREATE = "role_create";
        public static final String BI_ROLE_LOGIN = "role_login";
        public static final String BI_PAYMENT = "payment";

        /**
         * LR渠道事件点（采用LR101 BI的渠道收集回传方式）
         */
        public static final String BI_INSTA = "payment";

        /**
         * 用户登录成功事件
         */
        public static final String LOGIN = "lr_login";
        /**
         * 用户进度推进事件
         */
        public static final String LEVEL_UP = "lr_level_up";
        /**
         * 内购下单事件
         */
        public static final String PURCHASE = "lr_purchase";
        /**
         * 用户绑定操作事件
         */
        public static final String SDK_BIND_LOGIN = "lr_bind_login";
        /**
         * LR平台切换账号事件
         */
        public static final String SDK_CHANGE_ACOUNT_SUCCESS = "lr_change_account_success";
        /**
         * 登陆首页开始事件
         */
        public static final String LOGIN_BEGIN_SUCCESS = "lr_login_begin_success";
        /**
         * sdk控件model初始化开始
         */
        public static final String SDK_INSTALL_ALL_START = "sdk_install_all_start";
        //FB渠道事件
        public static final String SDK_FB_START_SUCCESS = "fb_start_success";
        /**
         * Constants ending in FAILE still report values ending in _fail.
         */
        public static final String SDK_FB_START_FAIL = "fb_start_fail";
        public static final String SDK_FB_LOGIN_SUCCESS = "fb_login_success";
        public static final String SDK_FB_LOGIN_FAILE = "fb_login_fail";
        //GG渠道事件
        public static final String SDK_GG_START_SUCCESS = "gg_start_success";
        public static final String SDK_GG_START_FAIL = "gg_start_fail";
        public static final String SDK_GG_LOGIN_SUCCESS = "gg_login_success";
        public static final String SDK_GG_LOGIN_FAILE = "gg_login_fail";
        //华为渠道事件
        public static final String SDK_HUAWEI_START_SUCCESS  = "huawei_start_success";
        public static final String SDK_HUAWEI_START_FAIL = "huawei_start_fail";
        public static final String SDK_HUAWEI_LOGIN_SUCCESS = "huawei_login_success";
        public static final String SDK_HUAWEI_LOGIN_FAILE = "huawei_login_fail";

        /**
         * click_ events, one name per login button label used in this set.
         */
        public static final String SDK_CLICK_LR = "click_lr";
        public static final String SDK_CLICK_FB = "click_fb";
        public static final String SDK_CLICK_GOOGLE = "click_google";
        public static final String SDK_CLICK_GUEST = "click_guest";
        public static final String SDK_CLICK_HUAWEi = "click_huawei";
        //Naver渠道事件
        public static final String SDK_NAVER_START_SUCCESS  = "naver_start_success";
        public static final String SDK_NAVER_START_FAIL = "naver_start_fail";
        public static final String SDK_NAVER_LOGIN_SUCCESS = "naver_login_success";
        public static final String SDK_NAVER_LOGIN_FAILE = "naver_login_fail";
        /**
         * The constant name mixes case, but the reported value is all lower case.
         */
        public static final String SDK_CLICK_Naver = "click_naver";
        //AppleLogin登陆事件
        public static final String SDK_CLICK_APPLE= "click_apple";
    }

    /**
     * Keys for the value maps or JSON objects passed to trackEvent. They are reported exactly as
     * written.
     */
    public final static class EventParamName {
        /**
         * The lr_-prefixed keys sit next to unprefixed ones such as reason and privacy.
         */
        public static final String LEVEL = "lr_level";
        public static final String PLATUSERID = "lr_plat_user_id";
        public static final String USER_ID = "lr_user_id";
        public static final String REVENUE = "lr_revenue";
        public static final String CURRENCY = "lr_currency";
        public static final String ORDER_ID = "lr_order_id";
        public static final String PRODUCT_ID = "lr_product_id";
        public static final String PRODUCT_NAME = "lr_product_name";
        public static final String ROLE_ID = "lr_role_id";
        public static final String REASON = "reason";
        public static final String SHOWTYPE = "lr_show_type";
        public static final String PRIVACY = "privacy";


        /**
         * LR101事件参数命名
         */
        //用户ID
        public static final String BI_USER_ID = "user_id";
        //平台唯一标识
        public static final String BI_PLAT_ID = "plat_id";
        //登陆服ID
        public static final String BI_SERVER_ID = "server_id";
        //分区ID
        public static final String BI_ZONE_ID = "zone_id";
        //角色ID
        public static final String BI_ROLE_ID = "role_id";
        //充值的订单ID
        public static final String BI_ORDER_ID = "order_id";
        //充值金额
        public static final String BI_AMOUNT_ID = "amount";
        //充值渠道ID
        public static final String BI_METHOD = "method";
        //玩家所在的国家或地区
        public static final String BI_GLOBAL_REGION = "region";

        /**
         * A key outside both the lr_ and BI naming groups.
         */
        public static final String USER_SERVICE = "user_service";
    }

    /**
     * Integer vendor IDs passed as the vendor argument of trackEvent. None of them is 0, which
     * LRAnalytics.reportNow treats as an item queued without a vendor.
     */
    public final static class Vendor {
        public static final int APPS_FLYER = 1;
        public static final int THINKING_DATA = 2;
        public static final int FIRE_BASE = 3;
        public static final int ADJUST = 4;
        public static final int LR_BI = 5;

        public static final class Group {
            /**
             * The private constructor keeps Group from being instantiated; it only holds static
             * arrays.
             */
            private Group() {
            }

            /**
             * Passing this group to trackEvent(int[], ...) sends one event to three vendors,
             * leaving out THINKING_DATA and LR_BI.
             */
            public static final int[] MARKET = new int[]{//公域跟踪渠道
                    Vendor.APPS_FLYER,
                    Vendor.FIRE_BASE,
                    Vendor.ADJUST
            };

        }

        /**
         * Returns a new boxed array of all five vendor IDs on each call, so callers may modify it
         * without affecting other callers.
         */
        public static Integer[] allVendors() {
            return new Integer[]{APPS_FLYER, THINKING_DATA, FIRE_BASE, ADJUST, LR_BI};
        }
    }
}
