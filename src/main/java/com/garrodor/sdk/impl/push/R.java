package com.garrodor.sdk.impl.push;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static int push_module_version = 2131755505;
    }
}
