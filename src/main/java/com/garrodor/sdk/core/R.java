package com.garrodor.sdk.core;

public final class R {

    private R() {}

    public static final class drawable {

        public static int lr_btn_none_shape = 2131230949;

        public static int lr_shape_et_border = 2131230953;

        private drawable() {}
    }

    public static final class id {

        public static int btn_account_switch = 2131362049;

        public static int btn_cancel = 2131362051;

        public static int btn_continue = 2131362054;

        public static int btn_submit = 2131362068;

        public static int et_id_card_no = 2131362113;

        public static int et_name = 2131362114;

        public static int tv_tips = 2131362281;

        public static int web_view = 2131362295;

        private id() {}

    }

    public static final class layout {

        public static int lr_dialog_logoff_alert = 2131558524;

        public static int lr_dialog_nonage_warning = 2131558525;

        public static int lr_dialog_real_name = 2131558526;

        private layout() {}
    }

    public static final class string {

        public static int core_module_version = 2131755360;

        public static int lr_buy = 2131755381;

        public static int lr_cancel = 2131755382;

        public static int lr_confirm = 2131755383;

        public static int lr_download_fail = 2131755384;

        public static int lr_downloading = 2131755385;

        public static int lr_failed_to_obtain_permission = 2131755386;

        public static int lr_install_fail = 2131755387;

        public static int lr_notice = 2131755391;

        public static int lr_update = 2131755393;

        public static int lr_update_now = 2131755394;

        private string() {}
    }

    public static final class xml {

        public static int lr_provider_paths = 2131951623;

        private xml() {}
    }
}
