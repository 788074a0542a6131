package com.payumoney.graphics;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int font = 0x7f0401be;
        public static final int fontProviderAuthority = 0x7f0401c0;
        public static final int fontProviderCerts = 0x7f0401c1;
        public static final int fontProviderFetchStrategy = 0x7f0401c2;
        public static final int fontProviderFetchTimeout = 0x7f0401c3;
        public static final int fontProviderPackage = 0x7f0401c4;
        public static final int fontProviderQuery = 0x7f0401c5;
        public static final int fontStyle = 0x7f0401c7;
        public static final int fontWeight = 0x7f0401c9;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f050000;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 0x7f060126;
        public static final int notification_icon_bg_color = 0x7f060127;
        public static final int notification_material_background_media_default_color = 0x7f060128;
        public static final int primary_text_default_material_dark = 0x7f060157;
        public static final int ripple_material_light = 0x7f060160;
        public static final int secondary_text_default_material_dark = 0x7f060162;
        public static final int secondary_text_default_material_light = 0x7f060163;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f07007f;
        public static final int compat_button_inset_vertical_material = 0x7f070080;
        public static final int compat_button_padding_horizontal_material = 0x7f070081;
        public static final int compat_button_padding_vertical_material = 0x7f070082;
        public static final int compat_control_corner_material = 0x7f070083;
        public static final int notification_action_icon_size = 0x7f070198;
        public static final int notification_action_text_size = 0x7f070199;
        public static final int notification_big_circle_margin = 0x7f07019a;
        public static final int notification_content_margin_start = 0x7f07019b;
        public static final int notification_large_icon_height = 0x7f07019c;
        public static final int notification_large_icon_width = 0x7f07019d;
        public static final int notification_main_column_padding_top = 0x7f07019e;
        public static final int notification_media_narrow_margin = 0x7f07019f;
        public static final int notification_right_icon_size = 0x7f0701a0;
        public static final int notification_right_side_padding_top = 0x7f0701a1;
        public static final int notification_small_icon_background_padding = 0x7f0701a2;
        public static final int notification_small_icon_size_as_large = 0x7f0701a3;
        public static final int notification_subtext_size = 0x7f0701a4;
        public static final int notification_top_pad = 0x7f0701a5;
        public static final int notification_top_pad_large_text = 0x7f0701a6;

        private dimen() {
        }
    }

    public static final class drawable {

        public static final int default_bank;
        public static final int default_card;
        public static final int notification_action_background = 0x7f0801cb;
        public static final int notification_bg = 0x7f0801cd;
        public static final int notification_bg_low = 0x7f0801ce;
        public static final int notification_bg_low_normal = 0x7f0801cf;
        public static final int notification_bg_low_pressed = 0x7f0801d0;
        public static final int notification_bg_normal = 0x7f0801d1;
        public static final int notification_bg_normal_pressed = 0x7f0801d2;
        public static final int notification_icon_background = 0x7f0801d3;
        public static final int notification_template_icon_bg = 0x7f0801d4;
        public static final int notification_template_icon_low_bg = 0x7f0801d5;
        public static final int notification_tile_bg = 0x7f0801d6;
        public static final int notify_panel_notification_icon_bg = 0x7f0801d7;

        static {
            default_bank = 0x7f0800da;
            default_card = 0x7f0800db;
        }

        private drawable() {
        }
    }

    public static final class id {
        public static final int action0 = 0x7f09003a;
        public static final int action_container = 0x7f090042;
        public static final int action_divider = 0x7f090044;
        public static final int action_image = 0x7f090045;
        public static final int action_text = 0x7f09004b;
        public static final int actions = 0x7f09004c;
        public static final int async = 0x7f0900bc;
        public static final int blocking = 0x7f0900f3;
        public static final int cancel_action = 0x7f090130;
        public static final int chronometer = 0x7f090175;
        public static final int end_padder = 0x7f090232;
        public static final int forever = 0x7f0902a7;
        public static final int icon = 0x7f090306;
        public static final int icon_group = 0x7f090308;
        public static final int info = 0x7f090338;
        public static final int italic = 0x7f09034d;
        public static final int line1 = 0x7f090372;
        public static final int line3 = 0x7f090373;
        public static final int media_actions = 0x7f0903ad;
        public static final int normal = 0x7f0903e7;
        public static final int notification_background = 0x7f0903ee;
        public static final int notification_main_column = 0x7f0903f4;
        public static final int notification_main_column_container = 0x7f0903f5;
        public static final int right_icon = 0x7f090522;
        public static final int right_side = 0x7f090523;
        public static final int status_bar_latest_event_content = 0x7f0905f6;
        public static final int text = 0x7f090639;
        public static final int text2 = 0x7f09063b;
        public static final int time = 0x7f09065b;
        public static final int title = 0x7f090661;

        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 0x7f0a0005;
        public static final int status_bar_notification_info_maxnum = 0x7f0a0023;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 0x7f0c014b;
        public static final int notification_action_tombstone = 0x7f0c014c;
        public static final int notification_media_action = 0x7f0c014f;
        public static final int notification_media_cancel_action = 0x7f0c0150;
        public static final int notification_template_big_media = 0x7f0c0151;
        public static final int notification_template_big_media_custom = 0x7f0c0152;
        public static final int notification_template_big_media_narrow = 0x7f0c0153;
        public static final int notification_template_big_media_narrow_custom = 0x7f0c0154;
        public static final int notification_template_custom_big = 0x7f0c0155;
        public static final int notification_template_icon_group = 0x7f0c0156;
        public static final int notification_template_lines_media = 0x7f0c0157;
        public static final int notification_template_media = 0x7f0c0158;
        public static final int notification_template_media_custom = 0x7f0c0159;
        public static final int notification_template_part_chronometer = 0x7f0c015a;
        public static final int notification_template_part_time = 0x7f0c015b;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f110076;
        public static final int status_bar_notification_info_overflow = 0x7f110362;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 0x7f12019c;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f12019d;
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f12019e;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f12019f;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f1201a0;
        public static final int TextAppearance_Compat_Notification_Media = 0x7f1201a1;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f1201a2;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f1201a3;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f1201a4;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f1201a5;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f12028f;
        public static final int Widget_Compat_NotificationActionText = 0x7f120290;

        private style() {
        }
    }

    public static final class styleable {

        public static final int[] FontFamily = {
                0x7f0401c0, 0x7f0401c1, 0x7f0401c2, 0x7f0401c3,
                0x7f0401c4, 0x7f0401c5, 0x7f0401c6
        };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int FontFamily_fontProviderSystemFontFamily = 6;
        public static final int[] FontFamilyFont = {
                android.R.attr.font, android.R.attr.fontWeight, android.R.attr.fontStyle,
                android.R.attr.ttcIndex, android.R.attr.fontVariationSettings, 0x7f0401be,
                0x7f0401c7, 0x7f0401c8, 0x7f0401c9, 0x7f040405
        };

        private styleable() {
        }
    }
}
