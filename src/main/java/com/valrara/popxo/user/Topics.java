/*
 * Loads lists of search terms, shop categories and topics from a JSON config, and serves as the
 * value type for the latter two. Each loader reads the bundled raw resource as a default, prefers
 * the JSON stored in preferences under compression_values, and falls back to the default's array
 * when the stored JSON lacks the key or holds null there. Every loader writes the array it picks
 * into the shared static topics field before reading it, so each call overwrites what the last one
 * left. Any JSON or IO failure yields an empty list, not a partial one.
 */
package com.valrara.popxo.user;

import android.content.Context;

import androidx.annotation.NonNull;

import com.valrara.popxo.R;
import com.valrara.popxo.helper.PopXoPreference;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Topics {
    private String name;
    private Integer index;
    private String slug;
    private String iconUrl;

    /**
     * Scratch storage shared by all three loaders; it holds whichever array was read last.
     */
    private static JSONArray topics;

    public static ArrayList<String> getSearchData(Context context) {
        ArrayList<String> arrayList = new ArrayList<>();
        try {
            InputStream is = context.getResources().openRawResource(R.raw.constant);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String defaultJson = new String(buffer, StandardCharsets.UTF_8);
            // The bundled JSON is the default, so the stored value wins whenever present; if the
            // stored text is not valid JSON, parsing throws and the method returns an empty list
            // rather than falling back.
            String response = PopXoPreference.getString(context, "compression_values", defaultJson);
            JSONObject resJson = new JSONObject(response);
            if (resJson.has("search_terms") && !resJson.isNull("search_terms")) {


                topics = resJson.getJSONArray("search_terms");
            } else {
                // The fallback needs the bundled JSON to have search_terms; if it does not, the
                // JSONException path returns an empty list.
                topics = new JSONObject(defaultJson).getJSONArray("search_terms");

            }
            for (int i = 0; i < topics.length(); i++) {
                arrayList.add(topics.getString(i));
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
            // Discards any terms already collected.
            return new ArrayList<>();
        }
        return arrayList;
    }

    @NonNull
    public static ArrayList<Topics> getShopCategories(@NonNull Context context) {
        ArrayList<Topics> arr = new ArrayList<>();
        try {
            InputStream is = context.getResources().openRawResource(R.raw.constant);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String defaultJson = new String(buffer, StandardCharsets.UTF_8);
            String response = PopXoPreference.getString(context, "compression_values", defaultJson);
            JSONObject resJson = new JSONObject(response);
            if (resJson.has("shop_categories") && !resJson.isNull("shop_categories")) {

                topics = resJson.getJSONArray("shop_categories");

            } else {
                topics = new JSONObject(defaultJson).getJSONArray("shop_categories");
            }
            for (int i = 0; i < topics.length(); i++) {
                // This local shadows the static field, which is why the array is read as
                // Topics.topics on the next line.
                Topics topics = new Topics();
                JSONObject jsonObject = Topics.topics.getJSONObject(i);
                topics.setName(jsonObject.getString("name"));
                topics.setSlug(jsonObject.getString("slug"));
                // Only name and slug are set, so index and iconUrl stay null for shop categories.
                arr.add(topics);
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
        return arr;

    }

    public static ArrayList<Topics> getTopicsData(Context context) {
        ArrayList<Topics> arr = new ArrayList<>();
        try {
            InputStream is = context.getResources().openRawResource(R.raw.constant);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String defaultJson = new String(buffer, StandardCharsets.UTF_8);
            String response = PopXoPreference.getString(context, "compression_values", defaultJson);
            JSONObject resJson = new JSONObject(response);
            if (resJson.has("topics") && !resJson.isNull("topics")) {


                topics = resJson.getJSONArray("topics");

            } else {
                topics = new JSONObject(defaultJson).getJSONArray("topics");
            }
            for (int i = 0; i < topics.length(); i++) {
                Topics topics = new Topics();
                JSONObject jsonObject = Topics.topics.getJSONObject(i);
                // sort_index must be an integer in every entry, or the whole load fails and
                // returns empty.
                topics.setIndex(jsonObject.getInt("sort_index"));
                topics.setName(jsonObject.getString("title"));
                topics.setIconUrl(jsonObject.getString("topic_icon"));
                topics.setSlug(jsonObject.getString("slug"));
                arr.add(topics);
            }
            // Sorts ascending by sort_index: entries with 3, 1, 2 come out as 1, 2, 3.
            // Collections.sort is stable, so equal indices keep their JSON order.
            Collections.sort(arr, new Comparator<Topics>() {
                @Override
                public int compare(Topics topics, Topics t1) {
                    return topics.getIndex().compareTo(t1.getIndex());
                }

            });
        } catch (JSONException | IOException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
        return arr;

    }

    /**
     * Private, since only getTopicsData fills the icon URL.
     */
    private void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public Integer getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }

    public void setIndex(Integer ind) {
        this.index = ind;
    }

    public void setName(String s) {
        this.name = s;
    }

    public void setSlug(String s1) {
        this.slug = s1;
    }
}
