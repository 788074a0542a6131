/*
 * Holds a companion ad's click target, resource, size and AdCompanionType. parseJson reads them
 * once from JSON, and afterwards they are exposed only through getters.
 */
package com.longtailvideo.jwplayer.media.ads;

import com.longtailvideo.jwplayer.json.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class AdCompanion {
    private String click;
    private int height;
    private int width;
    private String resource;
    private AdCompanionType type;

    public AdCompanion(String click, int height, int width, String resource, AdCompanionType type) {
        this.click = click;
        this.height = height;
        this.width = width;
        this.resource = resource;
        this.type = type;
    }

    /**
     * Every field is required: a missing or mistyped field makes the method return null instead of
     * throwing. Note that the constructor takes height before width.
     */
    public static AdCompanion parseJson(JSONObject json) {
        try {
            String click = json.getString("click");
            String resource = json.getString("resource");
            AdCompanionType type = JsonHelper.getCompanionType(json);
            int height = json.getInt("height");
            int width = json.getInt("width");

            return new AdCompanion(click, height, width, resource, type);

        } catch (JSONException e) {
            return null;
        }

    }

    public String getClick() {
        return click;
    }

    public int getHeight() {
        return height;
    }

    public String getResource() {
        return resource;
    }

    public AdCompanionType getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

}
