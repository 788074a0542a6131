/*
 * Holds one audio track's name, language, group id and its default and auto-select flags, and
 * converts between them and JSON using the lowercase keys name, language, groupid, defaulttrack
 * and autoselect. parseJson reads a whole list from the "tracks" array of an enclosing object,
 * while toJson writes just one track. A round trip must therefore wrap written tracks in such an
 * array.
 */
package com.longtailvideo.jwplayer.media.audio;

import com.longtailvideo.jwplayer.json.JsonSerializable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioTrack implements JsonSerializable {
    private String name;
    private String language;
    private String groupId;
    private boolean defaultTrack;
    private boolean autoSelect;

    public static List<AudioTrack> parseJson(JSONObject json) {
        List<AudioTrack> results = new ArrayList<AudioTrack>();

        // A missing or non-array "tracks" gives an empty list, never null.
        JSONArray tracks = json.optJSONArray("tracks");

        if (tracks != null) {
            for (int i = 0; i < tracks.length(); i++) {
                // An element that is not an object throws here; it is logged and skipped, so the
                // list can be shorter than the array.
                try {
                    JSONObject track = tracks.getJSONObject(i);
                    // optString yields an empty string for absent keys, and both flags default to
                    // false.
                    String name = track.optString("name");
                    String language = track.optString("language");
                    String groupId = track.optString("groupid");
                    boolean defaultTrack = track.optBoolean("defaulttrack", false);
                    boolean autoSelect = track.optBoolean("autoselect", false);

                    results.add(new AudioTrack(name, language, groupId, defaultTrack, autoSelect));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return results;
    }

    public AudioTrack() { }

    public AudioTrack(String name, String language, String groupId, boolean defaultTrack, boolean autoSelect) {
        this.name = name;
        this.language = language;
        this.groupId = groupId;
        this.defaultTrack = defaultTrack;
        this.autoSelect = autoSelect;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getLanguage() {
        return language;
    }

    public String getName() {
        return name;
    }

    public boolean isAutoSelect() {
        return autoSelect;
    }

    public boolean isDefaultTrack() {
        return defaultTrack;
    }

    public void setAutoSelect(boolean autoSelect) {
        this.autoSelect = autoSelect;
    }

    public void setDefaultTrack(boolean defaultTrack) {
        this.defaultTrack = defaultTrack;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            // putOpt omits keys whose value is null, so unset strings do not appear in the output.
            json.putOpt("name", name);
            json.putOpt("language", language);
            json.putOpt("groupid", groupId);
            json.putOpt("defaulttrack", defaultTrack);
            json.putOpt("autoselect", autoSelect);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }
}
