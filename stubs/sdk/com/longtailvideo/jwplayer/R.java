// Stand-in for the JW Player SDK's library R class (com.longtailvideo.jwplayer.R), which only an AAR of
// the SDK would bring; the build makes R classes for real AAR packages only. It holds just the names
// that the kept first-commit files read: R.styleable.JWPlayerView* (configuration/PlayerConfig.Builder)
// and three R.string messages (license/features/FeatureGate). Like a library R its fields are not
// final: they start unset (0 / empty array) and bind(Context) copies the values of the same names from
// the app's own resources, if the app defines them (a <declare-styleable name="JWPlayerView"> and the
// three strings). Unset, JWPlayerView does not read layout attributes.
package com.longtailvideo.jwplayer;

import android.content.Context;

import java.lang.reflect.Field;

public final class R {
    private static boolean bound;

    private R() {
    }

    /** Copies the app's values for these names; missing names stay unset. Runs once. */
    public static synchronized void bind(Context context) {
        if (bound) {
            return;
        }
        bound = true;
        String pkg = context.getPackageName();
        for (Field f : string.class.getFields()) {
            int id = context.getResources().getIdentifier(f.getName(), "string", pkg);
            try {
                if (id != 0) f.setInt(null, id);
            } catch (IllegalAccessException ignored) {
            }
        }
        try {
            Class<?> app = Class.forName(pkg + ".R$styleable", true, context.getClassLoader());
            for (Field f : styleable.class.getFields()) {
                f.set(null, app.getField(f.getName()).get(null));
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            styleable.JWPlayerView = new int[0];
        }
    }

    public static final class string {
        public static int invalid_key_edition;
        public static int license_contains_expiration;
        public static int license_edition_not_valid_for_player;
    }

    public static final class styleable {
        public static int[] JWPlayerView = new int[0];
        public static int JWPlayerView_jw_autostart = 0;
        public static int JWPlayerView_jw_captions_backgroundColor = 1;
        public static int JWPlayerView_jw_captions_backgroundOpacity = 2;
        public static int JWPlayerView_jw_captions_color = 3;
        public static int JWPlayerView_jw_captions_edgeStyle = 4;
        public static int JWPlayerView_jw_captions_fontFamily = 5;
        public static int JWPlayerView_jw_captions_fontOpacity = 6;
        public static int JWPlayerView_jw_captions_fontSize = 7;
        public static int JWPlayerView_jw_captions_windowColor = 8;
        public static int JWPlayerView_jw_captions_windowOpacity = 9;
        public static int JWPlayerView_jw_controls = 10;
        public static int JWPlayerView_jw_file = 11;
        public static int JWPlayerView_jw_image = 12;
        public static int JWPlayerView_jw_logo_file = 13;
        public static int JWPlayerView_jw_logo_hide = 14;
        public static int JWPlayerView_jw_logo_link = 15;
        public static int JWPlayerView_jw_logo_margin = 16;
        public static int JWPlayerView_jw_logo_position = 17;
        public static int JWPlayerView_jw_mute = 18;
        public static int JWPlayerView_jw_related_autoplayMessage = 19;
        public static int JWPlayerView_jw_related_autoplayTimer = 20;
        public static int JWPlayerView_jw_related_file = 21;
        public static int JWPlayerView_jw_related_heading = 22;
        public static int JWPlayerView_jw_related_onComplete = 23;
        public static int JWPlayerView_jw_repeat = 24;
        public static int JWPlayerView_jw_skin_active = 25;
        public static int JWPlayerView_jw_skin_background = 26;
        public static int JWPlayerView_jw_skin_inactive = 27;
        public static int JWPlayerView_jw_skin_name = 28;
        public static int JWPlayerView_jw_skin_url = 29;
        public static int JWPlayerView_jw_stretching = 30;
    }
}
