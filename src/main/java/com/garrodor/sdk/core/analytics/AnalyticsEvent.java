/*
 * Holds the string constants used as analytics event names and parameter keys; every value starts
 * with lr_.
 */
package com.garrodor.sdk.core.analytics;

public final class AnalyticsEvent {

    /**
     * Event names pair a begin event with a failure event for login, order creation and purchase,
     * plus first-open and init-failure events.
     */
    public static final class Name {
        public static final String FIRST_OPEN = "lr_first_open";
        public static final String INIT_FAILURE = "lr_init_fail";
        public static final String LOGIN_BEGIN = "lr_login_begin";
        public static final String LOGIN_FAILURE = "lr_login_fail";
        public static final String CREATE_ORDER_BEGIN = "lr_create_order_begin";
        public static final String CREATE_ORDER_FAILURE = "lr_create_order_fail";
        public static final String PURCHASE_BEGIN = "lr_purchase_begin";
        public static final String PURCHASE_FAILURE = "lr_purchase_fail";
    }

    /**
     * Parameter keys for those events, such as the error text, order, product, user and platform
     * ids, amount, role and zone.
     */
    public static final class ParamName {
        public static final String ERROR = "lr_error";
        public static final String ORDER_ID = "lr_order_id";
        public static final String AMOUNT = "lr_amount";
        public static final String USER_ID = "lr_user_id";
        public static final String PLATFORM_ID = "lr_platform_id";
        public static final String PRODUCT_ID = "lr_product_id";
        public static final String ROLE_ID = "lr_role_id";
        public static final String ZONE_ID = "lr_zone_id";
        public static final String TIMES = "lr_times";
    }

}
