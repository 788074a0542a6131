/*
 * Holds the integer identifiers the Android resource system assigns to this package's attributes,
 * colors, dimensions, drawables, view ids, layouts, strings and styles. They are grouped by
 * resource type into nested classes that code reads as R.type.name. Each nested class has only a
 * private constructor, so the classes act as namespaces and are not instantiated. The styleable
 * class pairs attribute arrays with index constants, so a value read from a typed attribute array
 * at one of those indexes belongs to the attribute whose identifier sits at that position.
 */
package com.payumoney.graphics;

public final class R {
    /**
     * Prevents instantiation; every member is reached statically.
     */
    private R() {
    }

    /**
     * Attribute identifiers. The six font-provider values reappear as the elements of
     * styleable.FontFamily, and font, fontStyle and fontWeight appear inside
     * styleable.FontFamilyFont.
     */
    public static final class attr {
        private attr() {
        }

        public static final int font = 2130969017;
        public static final int fontProviderAuthority = 2130969019;
        public static final int fontProviderCerts = 2130969020;
        public static final int fontProviderFetchStrategy = 2130969021;
        public static final int fontProviderFetchTimeout = 2130969022;
        public static final int fontProviderPackage = 2130969023;
        public static final int fontProviderQuery = 2130969024;
        public static final int fontStyle = 2130969025;
        public static final int fontWeight = 2130969027;
    }

    /**
     * Color resource identifiers. Each is a compile-time constant, so the compiler copies the
     * number into any class that references it.
     */
    public static final class color {
        private color() {
        }

        public static final int notification_action_color_filter = 2131099939;
        public static final int notification_icon_bg_color = 2131099940;
        public static final int notification_material_background_media_default_color = 2131099941;
        public static final int primary_text_default_material_dark = 2131099988;
        public static final int ripple_material_light = 2131099997;
        public static final int secondary_text_default_material_dark = 2131099999;
        public static final int secondary_text_default_material_light = 2131100000;
    }

    /**
     * A single boolean resource identifier, again the identifier rather than the boolean value.
     */
    public static final class bool {
        private bool() {
        }

        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    /**
     * Dimension resource identifiers; the actual sizes are looked up through Resources using these
     * numbers.
     */
    public static final class dimen {
        private dimen() {
        }

        public static final int compat_button_inset_horizontal_material = 2131165308;
        public static final int compat_button_inset_vertical_material = 2131165309;
        public static final int compat_button_padding_horizontal_material = 2131165310;
        public static final int compat_button_padding_vertical_material = 2131165311;
        public static final int compat_control_corner_material = 2131165312;
        public static final int notification_action_icon_size = 2131165588;
        public static final int notification_action_text_size = 2131165589;
        public static final int notification_big_circle_margin = 2131165590;
        public static final int notification_content_margin_start = 2131165591;
        public static final int notification_large_icon_height = 2131165592;
        public static final int notification_large_icon_width = 2131165593;
        public static final int notification_main_column_padding_top = 2131165594;
        public static final int notification_media_narrow_margin = 2131165595;
        public static final int notification_right_icon_size = 2131165596;
        public static final int notification_right_side_padding_top = 2131165597;
        public static final int notification_small_icon_background_padding = 2131165598;
        public static final int notification_small_icon_size_as_large = 2131165599;
        public static final int notification_subtext_size = 2131165600;
        public static final int notification_top_pad = 2131165601;
        public static final int notification_top_pad_large_text = 2131165602;
    }

    /**
     * Drawable resource identifiers, mostly plain compile-time constants.
     */
    public static final class drawable {
        private drawable() {
        }

        /**
         * Declared blank final and assigned in the static block below rather than inline, so
         * unlike the other fields these two are not compile-time constants. Code in other classes
         * reads them from this class at run time instead of having the value copied in when
         * compiled.
         */
        public static final int default_bank;
        public static final int default_card;
        public static final int notification_action_background = 2131231183;
        public static final int notification_bg = 2131231185;
        public static final int notification_bg_low = 2131231186;
        public static final int notification_bg_low_normal = 2131231187;
        public static final int notification_bg_low_pressed = 2131231188;
        public static final int notification_bg_normal = 2131231189;
        public static final int notification_bg_normal_pressed = 2131231190;
        public static final int notification_icon_background = 2131231191;
        public static final int notification_template_icon_bg = 2131231192;
        public static final int notification_template_icon_low_bg = 2131231193;
        public static final int notification_tile_bg = 2131231194;
        public static final int notify_panel_notification_icon_bg = 2131231195;

        static {
            // Runs once when the drawable class is initialized, before either field can be read,
            // and assigns each blank final exactly once as the language requires.
            default_bank = 2131230942;
            default_card = 2131230943;
        }
    }

    /**
     * Resource identifiers of type id, compile-time constants like the rest of this class.
     */
    public static final class id {
        private id() {
        }

        public static final int action0 = 2131296314;
        public static final int action_container = 2131296322;
        public static final int action_divider = 2131296324;
        public static final int action_image = 2131296325;
        public static final int action_text = 2131296331;
        public static final int actions = 2131296332;
        public static final int async = 2131296444;
        public static final int blocking = 2131296499;
        public static final int cancel_action = 2131296560;
        public static final int chronometer = 2131296629;
        public static final int end_padder = 2131296812;
        public static final int forever = 2131296929;
        public static final int icon = 2131297023;
        public static final int icon_group = 2131297025;
        public static final int info = 2131297073;
        public static final int italic = 2131297094;
        public static final int line1 = 2131297131;
        public static final int line3 = 2131297132;
        public static final int media_actions = 2131297190;
        public static final int normal = 2131297248;
        public static final int notification_background = 2131297255;
        public static final int notification_main_column = 2131297261;
        public static final int notification_main_column_container = 2131297262;
        public static final int right_icon = 2131297563;
        public static final int right_side = 2131297564;
        public static final int status_bar_latest_event_content = 2131297774;
        public static final int text = 2131297836;
        public static final int text2 = 2131297838;
        public static final int time = 2131297870;
        public static final int title = 2131297876;
    }

    /**
     * Integer resource identifiers. Each constant is the resource's identifier, not the integer
     * value itself, which must be fetched through Resources.
     */
    public static final class integer {
        private integer() {
        }

        public static final int cancel_button_image_alpha = 2131361797;
        public static final int status_bar_notification_info_maxnum = 2131361827;
    }

    /**
     * Layout resource identifiers, again identifiers rather than layout content.
     */
    public static final class layout {
        private layout() {
        }

        public static final int notification_action = 2131493195;
        public static final int notification_action_tombstone = 2131493196;
        public static final int notification_media_action = 2131493199;
        public static final int notification_media_cancel_action = 2131493200;
        public static final int notification_template_big_media = 2131493201;
        public static final int notification_template_big_media_custom = 2131493202;
        public static final int notification_template_big_media_narrow = 2131493203;
        public static final int notification_template_big_media_narrow_custom = 2131493204;
        public static final int notification_template_custom_big = 2131493205;
        public static final int notification_template_icon_group = 2131493206;
        public static final int notification_template_lines_media = 2131493207;
        public static final int notification_template_media = 2131493208;
        public static final int notification_template_media_custom = 2131493209;
        public static final int notification_template_part_chronometer = 2131493210;
        public static final int notification_template_part_time = 2131493211;
    }

    /**
     * String resource identifiers; the text itself is resolved from resources at run time for the
     * current configuration.
     */
    public static final class string {
        private string() {
        }

        public static final int app_name = 2131820662;
        public static final int status_bar_notification_info_overflow = 2131821400;
    }

    /**
     * Style identifiers. Underscores in these names stand for the dots of the style names in
     * resource XML, so TextAppearance_Compat_Notification_Info names
     * TextAppearance.Compat.Notification.Info.
     */
    public static final class style {
        private style() {
        }

        public static final int TextAppearance_Compat_Notification = 2131886492;
        public static final int TextAppearance_Compat_Notification_Info = 2131886493;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131886494;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131886495;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131886496;
        public static final int TextAppearance_Compat_Notification_Media = 2131886497;
        public static final int TextAppearance_Compat_Notification_Time = 2131886498;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131886499;
        public static final int TextAppearance_Compat_Notification_Title = 2131886500;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131886501;
        public static final int Widget_Compat_NotificationActionContainer = 2131886734;
        public static final int Widget_Compat_NotificationActionText = 2131886735;
    }

    /**
     * Attribute arrays for reading typed values from a styled element. Each array is followed by
     * the index constants that locate an attribute within it.
     */
    public static final class styleable {
        private styleable() {
        }

        /**
         * Its six elements equal attr.fontProviderAuthority through attr.fontProviderQuery, in the
         * same order. So index 0 reads the authority and index 5 the query.
         */
        public static final int[] FontFamily = {
                2130969019, 2130969020, 2130969021, 2130969022,
                2130969023, 2130969024
        };
        /**
         * Positions in FontFamily, not resource identifiers; passing one of these where an
         * identifier is expected would look up the wrong thing.
         */
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;

        /**
         * Ten attribute identifiers kept in ascending numeric order. Index 5 holds the same value
         * as attr.font, index 6 attr.fontStyle and index 8 attr.fontWeight.
         */
        public static final int[] FontFamilyFont = {
                16844082, 16844083, 16844095, 16844143,
                16844144, 2130969017, 2130969025, 2130969026,
                2130969027, 2130969599
        };
        /**
         * Listed by name rather than by position, so android_fontWeight is 1 while
         * android_fontStyle is 2. Use the named constant rather than counting through the array.
         */
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        /**
         * Indexes 5 to 9 cover the non-android attributes. They sit after the android ones because
         * the array is sorted by identifier value.
         */
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
    }
}
