package com.garrodor.sdk.component;

public final class R {
    private R() {
    }

    public static final class color {
        public static int lr_bg = 2131099748;
        public static int lr_theme = 2131099749;

        private color() {
        }
    }

    public static final class drawable {
        public static int lr_btn_fill_red_shape = 2131230947;
        public static int lr_btn_fill_theme_shape = 2131230948;
        public static int lr_dialog_shape = 2131230950;
        public static int lr_loading_shape = 2131230951;
        public static int lr_pb_loading = 2131230952;

        private drawable() {
        }
    }

    public static final class id {
        public static int btn_default = 2131362055;
        public static int btn_negative = 2131362062;
        public static int btn_neutral = 2131362063;
        public static int tv_hint = 2131362275;
        public static int tv_message = 2131362276;
        public static int tv_status = 2131362277;
        public static int tv_title = 2131362282;

        private id() {
        }
    }

    public static final class layout {
        public static int lr_dialog_alert = 2131558522;
        public static int lr_dialog_loading = 2131558523;
        public static int lrg_dialog_ask_alert = 2131558530;

        private layout() {
        }
    }

    public static final class string {
        public static int lr_confirm = 2131755383;
        public static int lr_network_error = 2131755388;
        public static int lr_network_error_parse_fail = 2131755389;
        public static int lr_network_error_response_empty = 2131755390;
        public static int lr_notice = 2131755391;

        private string() {
        }
    }

    public static final class style {
        public static int lr_dialog_loading = 2131820941;

        private style() {
        }
    }
}
