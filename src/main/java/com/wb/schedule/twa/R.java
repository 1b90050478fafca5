package com.wb.schedule.twa;

public final class R {
    private R() {}

    public static final class color {
        public static int background = 2131034141;
        public static int black = 2131034146;
        public static int ic_launcher_background = 2131034209;
        public static int status_bar_color = 2131034849;
        public static int white = 2131034858;

        private color() {
        }
    }

    public static final class drawable {
        public static int alert = 2131165304;
        public static int ic_launcher_background = 2131165330;
        public static int ic_launcher_foreground = 2131165331;
        public static int notification_icon = 2131165406;
        public static int splash = 2131165412;

        private drawable() {
        }
    }

    public static final class id {
        public static int bottom_space = 2131230814;
        public static int bt_refresh = 2131230819;
        public static int container = 2131230846;
        public static int container_info = 2131230847;
        public static int container_swipe = 2131230848;
        public static int img_alert = 2131230942;
        public static int logo = 2131230963;
        public static int no_internet = 2131231036;
        public static int top_space = 2131231189;
        public static int txt_subtitle = 2131231199;
        public static int txt_title = 2131231200;
        public static int webview = 2131231215;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131427356;
        public static int view_no_internet = 2131427434;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_foreground = 2131558401;
        public static int ic_launcher_round = 2131558402;

        private mipmap() {
        }
    }

    public static final class string {
        public static int alert = 2131689499;
        public static int an_error_occurred = 2131689500;
        public static int app_name = 2131689502;
        public static int default_web_client_id = 2131689522;
        public static int file_chooser_intent_title = 2131689529;
        public static int file_chooser_permission_denied = 2131689530;
        public static int firebase_database_url = 2131689531;
        public static int gcm_defaultSenderId = 2131689532;
        public static int google_api_key = 2131689533;
        public static int google_app_id = 2131689534;
        public static int google_crash_reporting_api_key = 2131689535;
        public static int google_storage_bucket = 2131689536;
        public static int project_id = 2131689644;
        public static int something_unexpected_occurred = 2131689651;
        public static int splash_screen = 2131689652;
        public static int update = 2131689654;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_InBarber = 2131755550;

        private style() {
        }
    }

    public static final class xml {
        public static int provider_paths = 2131886080;

        private xml() {
        }
    }
}
