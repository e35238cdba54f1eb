package com.garrodor.sdk.impl.analytics;

/** 统计分析模块资源定义类 */
public final class R {
    private R() {
    }

    public static final class string {
        public static int analytics_module_version = 2131755131;

        private string() {
        }
    }

}
