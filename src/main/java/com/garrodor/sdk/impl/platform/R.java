package com.garrodor.sdk.impl.platform;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static int platform_module_version = 2131755502;
    }
}
