package com.garrodor.dldl.sea;

public final class R {
    private R() {
    }

    public static final class id {
        public static int unitySurfaceView = 2131362286;

        private id() {
        }
    }

    public static final class style {
        public static int BaseUnityTheme = 2131820707;
        public static int UnityThemeSelector = 2131820842;
        public static int UnityThemeSelector_Translucent = 2131820843;

        private style() {
        }
    }

    public static final class string {
        public static int FreeformWindowOrientation_landscape = 2131755015;
        public static int FreeformWindowOrientation_portrait = 2131755016;
        public static int FreeformWindowSize_maximize = 2131755017;
        public static int FreeformWindowSize_phone = 2131755018;
        public static int FreeformWindowSize_tablet = 2131755019;
        public static int app_name = 2131755133;
        public static int default_web_client_id = 2131755361;
        public static int game_view_content_description = 2131755372;
        public static int gcm_defaultSenderId = 2131755373;
        public static int google_api_key = 2131755374;
        public static int google_app_id = 2131755375;
        public static int google_crash_reporting_api_key = 2131755376;
        public static int google_storage_bucket = 2131755379;
        public static int project_id = 2131755503;

        private string() {
        }
    }

    public static final class mipmap {
        public static int app_icon = 2131623936;
        public static int app_icon_round = 2131623937;

        private mipmap() {
        }
    }
}
