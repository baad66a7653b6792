package com.huawei.android.hms.base;

public final class R {

    public static final class color {
        public static final int emui_color_gray_1 = 2131099745;
        public static final int emui_color_gray_10 = 2131099746;
        public static final int emui_color_gray_7 = 2131099747;

        private color() {
        }
    }

    public static final class id {
        public static final int enable_service_text = 2131296483;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_endisable_service = 2131492894;

        private layout() {
        }
    }

    public static final class string {
        public static final int hms_apk_not_installed_hints = 2131689544;
        public static final int hms_bindfaildlg_message = 2131689545;
        public static final int hms_bindfaildlg_title = 2131689546;
        public static final int hms_confirm = 2131689547;
        public static final int hms_is_spoof = 2131689548;
        public static final int hms_spoof_hints = 2131689549;

        private string() {
        }
    }

    public static final class style {
        public static final int Base_Translucent = 2131755206;

        private style() {
        }
    }

    private R() {
    }
}
