package com.itheima.wheelpicker;

public final class R {

    public static final class array {
        public static final int WheelArrayDefault = 2130903040;
        public static final int WheelArrayWeek = 2130903041;

        private array() {
        }
    }

    public static final class attr {
        public static final int wheel_atmospheric = 2130969277;
        public static final int wheel_curtain = 2130969278;
        public static final int wheel_curtain_color = 2130969279;
        public static final int wheel_curved = 2130969280;
        public static final int wheel_cyclic = 2130969281;
        public static final int wheel_data = 2130969282;
        public static final int wheel_indicator = 2130969283;
        public static final int wheel_indicator_color = 2130969284;
        public static final int wheel_indicator_size = 2130969285;
        public static final int wheel_item_align = 2130969286;
        public static final int wheel_item_space = 2130969287;
        public static final int wheel_item_text_color = 2130969288;
        public static final int wheel_item_text_size = 2130969289;
        public static final int wheel_maximum_width_text = 2130969290;
        public static final int wheel_maximum_width_text_position = 2130969291;
        public static final int wheel_same_width = 2130969292;
        public static final int wheel_selected_item_position = 2130969293;
        public static final int wheel_selected_item_text_color = 2130969294;
        public static final int wheel_visible_item_count = 2130969295;

        private attr() {
        }
    }

    public static final class dimen {
        public static final int WheelIndicatorSize = 2131165184;
        public static final int WheelItemSpace = 2131165185;
        public static final int WheelItemTextSize = 2131165186;
        public static final int WheelMargins = 2131165187;

        private dimen() {
        }
    }

    public static final class id {
        public static final int center = 2131296384;
        public static final int left = 2131296579;
        public static final int right = 2131296738;
        public static final int wheel_date_picker_day = 2131296976;
        public static final int wheel_date_picker_day_tv = 2131296977;
        public static final int wheel_date_picker_month = 2131296978;
        public static final int wheel_date_picker_month_tv = 2131296979;
        public static final int wheel_date_picker_year = 2131296980;
        public static final int wheel_date_picker_year_tv = 2131296981;

        private id() {
        }
    }

    public static final class layout {
        public static final int view_wheel_date_picker = 2131493078;

        private layout() {
        }
    }

    public static final class string {
        public static final int Day = 2131689472;
        public static final int Month = 2131689475;
        public static final int Year = 2131689476;

        private string() {
        }
    }

    public static final class styleable {
        public static final int WheelPicker_wheel_atmospheric = 0;
        public static final int WheelPicker_wheel_curtain = 1;
        public static final int WheelPicker_wheel_curtain_color = 2;
        public static final int WheelPicker_wheel_curved = 3;
        public static final int WheelPicker_wheel_cyclic = 4;
        public static final int WheelPicker_wheel_data = 5;
        public static final int WheelPicker_wheel_indicator = 6;
        public static final int WheelPicker_wheel_indicator_color = 7;
        public static final int WheelPicker_wheel_indicator_size = 8;
        public static final int WheelPicker_wheel_item_align = 9;
        public static final int WheelPicker_wheel_item_space = 10;
        public static final int WheelPicker_wheel_item_text_color = 11;
        public static final int WheelPicker_wheel_item_text_size = 12;
        public static final int WheelPicker_wheel_maximum_width_text = 13;
        public static final int WheelPicker_wheel_maximum_width_text_position = 14;
        public static final int WheelPicker_wheel_same_width = 15;
        public static final int WheelPicker_wheel_selected_item_position = 16;
        public static final int WheelPicker_wheel_selected_item_text_color = 17;
        public static final int WheelPicker_wheel_visible_item_count = 18;
        public static final int[] WheelPicker = {R.attr.wheel_atmospheric, R.attr.wheel_curtain, R.attr.wheel_curtain_color, R.attr.wheel_curved, R.attr.wheel_cyclic, R.attr.wheel_data, R.attr.wheel_indicator, R.attr.wheel_indicator_color, R.attr.wheel_indicator_size, R.attr.wheel_item_align, R.attr.wheel_item_space, R.attr.wheel_item_text_color, R.attr.wheel_item_text_size, R.attr.wheel_maximum_width_text, R.attr.wheel_maximum_width_text_position, R.attr.wheel_same_width, R.attr.wheel_selected_item_position, R.attr.wheel_selected_item_text_color, R.attr.wheel_visible_item_count};

        private styleable() {
        }
    }

    private R() {
    }
}
