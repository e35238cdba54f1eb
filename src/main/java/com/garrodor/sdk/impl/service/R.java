package com.garrodor.sdk.impl.service;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static int service_module_version = 2131755515;
    }
}
