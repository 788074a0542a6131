/*
 * Wraps one private SharedPreferences file behind static typed getters and savers, so callers pass
 * only a Context, a key constant and a value. Every method reopens the same file, so they all
 * share that single store. Savers take a flag that picks a blocking commit or a background apply.
 * String lists are flattened into one string with a fixed separator. Notification bundles build on
 * that: they are turned into JSON strings, kept newest first in the list under
 * KEY_NOTIFICATION_DATA, and rebuilt into Bundles on read.
 */
package com.valrara.popxo.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PopXoPreference {

    // SharedPreferences keys
    public static final String PREFS_NAME = "popxo_preferences";

    /**
     * The string values, not the constant names, are what is stored on disk, so changing a value
     * here orphans anything already saved under the old text.
     */
    public static final String KEY_APP_VERSION = "app_version";

    public static final String KEY_NOTIFICATION_DATA = "notification_data";
    public static final String KEY_PHONE_VERIFYED = "phone_verifyed";
    public static final String KEY_GET_STARTED_BTN = "getstartedbtn";

    public static final String KEY_IS_ONBOARD = "is_pt_on_board";
    public static final String KEY_IS_SHAKE_ON = "shake_off";
    public static final String KEY_LANGUAGE = "app_language";
    public static final String KEY_APP_LINKING = "app_linking";
    public static final String KEY_CONNECTION_SPEED = "connection_speed";
    public static final String KEY_COMPRESSION_VALUES = "compression_values";

    public static final String KEY_NOTIFICATION_SOUNDS = "notification_sounds";

    public static final String KEY_FOLLOWING_CATEGORY = "following_category";
    public static final String KEY_UPADTE_AVAILABLE = "is_app_update_available";

    public static final String KEY_POPXO_TRACKING_PROFILE_ID = "tracking_profile_id";//tracking profile id

    /**
     * Unlike the surrounding entries, these two constants hold full image addresses rather than
     * preference key names.
     */
    public static final String KEY_PROFILE_IMAGE_URL_NORMAL = "https://thumbor.example/unsafe/150x0/https://s3.amazonaws.com/example_bucket/users/Anonymous-User.png";
    public static final String KEY_PROFILE_IMAGE_URL_BLUR = "https://thumbor.example/unsafe/150x0/https://s3.amazonaws.com/example_bucket/users/Anonymous-User-Blurred.png";

    public static final String KEY_TOKEN_YOUTUBE = "token_youtube";

    public static final String KEY_INVITE_TEXT = "invite_text";

    public static final String FLAG_INTRODUCTION_ONBROARDING_SCREEN_SHOWN = "flag_introduction_onboarding_screen_shown";

    public static final String KEY_SELECTED_FEELING = "selected_feeling";
    public static final String KEY_FIRST_CORE_ACTION = "first_core_action";

    public static final String KEY_LATEST_ALGO_NAME = "recommended_latest_algo_name";
    public static final String KEY_TRENDING_ALGO_NAME = "recommended_trending_algo_name";
    public static final String KEY_RECOMMENDED_STORY_ALGO_NAME = "recommended_story_algo_name";
    public static final String KEY_RECOMMENDED_QUESTION_ALGO_NAME = "recommended_question_algo_name";

    public static final String KEY_BRANCH_INVITE_TRACKED = "key_branch_invite_tracked";
    public static final String KEY_D1_DATA_TRACKED = "key_d1_data_tracked";
    public static final String KEY_REFERRAL_INSTALL_ID = "key_referral_install_id";

    public static final String FLAG_INTRODUCTION_SCREEN_SHOWN = "flag_introduction_screen_shown";
    public static final String REDIRECT_AMA = "redirect_to_ama";
    public static final String KEY_SUGGESTION_INTERVAL = "suggestion_interval";
    public static final String KEY_CURRENT_SUGGESTION_INDEX = "current_suggestion_index";
    public static final String KEY_INDICATOR_FEED_LIST = "indicator_feed_list";
    public static final String KEY_FAKEBOT_SHOWN = "fakebot_shown";
    public static final String KEY_FIRST_INTERACTION = "first_interaction";
    public static final String KEY_USER_YOUTUBE = "user_youtube";
    public static final String KEY_INDICATOR_LIST = "indicator_list";
    public static final String KEY_FOLLOWING_CATEGORY_CHANNEL = "category_channel";
    public static final String KEY_GUEST_NOTIFICATION_NOT_VISITED = "guest_notification_visited";
    public static final String KEY_SIGNIN_LATER = "sign_in_later";

    public static final String KEY_WISHLIST_ITEM_COUNT = "key_wishlist_item_count";
    public static final String KEY_CART_ITEM_COUNT = "key_cart_item_count";
    public static final String KEY_DOWNLOAD_IMAGE_COUNT = "save_image_count";
    public static final String KEY_SHOP_CART_TOKEN = "shop_customer_cart_token";
    public static final String KEY_SHOP_GUESTCART_TOKEN = "shop_guest_cart_token";
    public static final String KEY_SHARE_WITH_BRANCH = "share_with_branch";
    public static final String KEY_BIRTHDAY = "birth_day";

    public static final String KEY_AMA_TYPE = "ama_type";

    public static final String KEY_CRASH_CRUSH = "crash_crush";
    public static final String KEY_FILTER = "filters";
    public static final String KEY_FIREBASE_PASSWORD = "firebase_password";
    public static final String KEY_DEVICE_ID = "device_id";
    public static final String KEY_PERIOD_TRACKER = "period_tracker";
    public static final String KEY_HOROSCOPE = "horoscope";
    public static final String KEY_FAB_EXPANDED = "fab_expanded";
    public static final String KEY_PAGE_LIMIT = "page_limit";

    public static final String FIRST_LAUNCH_TIME = "first_launch_time";

    /**
     * True when the key holds a value of any type, including one written by a different typed
     * saver.
     */
    public static boolean hasKey(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).contains(key);
    }

    /**
     * Removes the key with a blocking commit and returns whether the write reached disk; removing
     * a key that is absent still commits.
     */
    public static boolean removeKey(Context context, String key) {
        SharedPreferences.Editor edit = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        edit.remove(key);
        return edit.commit();
    }

    /**
     * Unlike the other getters, a null context yields null rather than defaultValue or an
     * exception.
     */
    public static String getString(Context context, String key, String defaultValue) {
        if (context != null) {
            return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
        } else {
            return null;
        }
    }

    /**
     * The typed getters throw ClassCastException if the key was saved with another type, since
     * SharedPreferences does not convert between types.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(key, defaultValue);
    }

    /**
     * synchronous is a boxed Boolean that gets unboxed, so passing null throws
     * NullPointerException; the same holds for saveInt, saveBoolean and saveLong.
     */
    public static void saveString(Context context, String key, String value, Boolean synchronous) {
        SharedPreferences.Editor edit = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        edit.putString(key, value);
        if (synchronous)
            edit.commit(); //commit if you want blocking behavior, eg. when saving credentials
        else edit.apply(); // or apply for a background efficient behavior
    }

    public static void saveInt(Context context, String key, int value, Boolean synchronous) {
        SharedPreferences.Editor edit = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        edit.putInt(key, value);
        if (synchronous)
            edit.commit(); //commit if you want blocking behavior, eg. when saving credentials
        else edit.apply(); // or apply for a background efficient behavior
    }

    public static void saveBoolean(Context context, String key, boolean value, Boolean synchronous) {
        SharedPreferences.Editor edit = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        edit.putBoolean(key, value);
        if (synchronous)
            edit.commit(); //commit if you want blocking behavior, eg. when saving credentials
        else edit.apply(); // or apply for a background efficient behavior
    }

    public static void saveLong(Context context, String key, long value, Boolean synchronous) {
        SharedPreferences.Editor edit = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        edit.putLong(key, value);
        if (synchronous)
            edit.commit(); //commit if you want blocking behavior, eg. when saving credentials
        else edit.apply(); // or apply for a background efficient behavior
    }

    /**
     * Reads the joined string and splits it on the same separator that saveListString uses. A
     * missing key reads as an empty string, which TextUtils.split turns into an empty list rather
     * than a list holding one empty element.
     */
    public static ArrayList<String> getListString(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return new ArrayList<String>(Arrays.asList(TextUtils.split(prefs.getString(key, ""), "‚‗‚")));
    }

    /**
     * Joins the elements with the separator into one string, so an element that itself contains
     * the separator comes back as several elements when read. An empty list stores an empty
     * string, which reads back as an empty list.
     */
    public static void saveListString(Context context, String key, ArrayList<String> list, boolean synchronous) {

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String[] data = list.toArray(new String[list.size()]);

        SharedPreferences.Editor edit = prefs.edit().putString(key, TextUtils.join("‚‗‚", data));
        if (synchronous)
            edit.commit(); //commit if you want blocking behavior, eg. when saving credentials
        else edit.apply(); // or apply for a background efficient behavior
    }

    /**
     * Each stored string is parsed as JSON and copied key by key into a new Bundle. Only String,
     * Integer and Boolean values are kept; others, such as longs, doubles or nested objects, are
     * dropped.
     */
    public static ArrayList<Bundle> getNotificationData(Context context) {
        ArrayList<String> msg = getListString(context, KEY_NOTIFICATION_DATA);
        ArrayList<Bundle> messages = new ArrayList<>();
        try {
            // A string that is not valid JSON throws out of this loop into the outer catch. That
            // entry and every entry after it are then missing from the result, while those before
            // it are kept.
            for (String m : msg) {
                JSONObject json = new JSONObject(m);

                Bundle b = new Bundle();
                Iterator<String> iter = json.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    // Per-key failures are swallowed, so one bad value drops only that key and not
                    // the whole bundle.
                    try {
                        if (json.get(key) instanceof String) {
                            b.putString(key, json.getString(key));
                        } else if (json.get(key) instanceof Integer) {
                            b.putInt(key, json.getInt(key));
                        } else if (json.get(key) instanceof Boolean) {
                            b.putBoolean(key, json.getBoolean(key));
                        }
                    } catch (JSONException e) {
                    }
                }
                messages.add(b);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return messages;
    }

    /**
     * Adds to what is already stored rather than replacing it, and saves with a blocking commit.
     */
    public static void saveNotificationData(Context context, ArrayList<Bundle> n) {
        ArrayList<String> messages = getListString(context, KEY_NOTIFICATION_DATA);
        try {
            for (Bundle b : n) {
                JSONObject json = new JSONObject();
                // The id is the list size at that moment, which grows by one per bundle. With
                // three stored entries, saving two bundles gives ids 3 and 4. Because the bundle's
                // own keys are put afterwards, a bundle key named notification_id overwrites this
                // id.
                json.put("notification_id", messages.size());
                for (String key : b.keySet()) {
                    json.put(key, b.get(key));
                }
                // Inserting at index 0 keeps the newest first. In the example above the list reads
                // id 4, id 3, then the older entries.
                messages.add(0, json.toString());
            }
            // Reached only when no JSONException occurred; otherwise nothing from this call is
            // saved.
            saveListString(context, KEY_NOTIFICATION_DATA, messages, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
