/*
 * Describes one text track by its file, kind, label and default flag, and converts it to and from
 * JSON. kind and defaultFlag may stay null to mean unset; the getters then substitute DEFAULT_KIND
 * and DEFAULT_IS_DEFAULT, while toJson writes only what was set. Lists are parsed either from a
 * bare JSON array or from an object's "tracks" array, each element going through parseJson, and
 * cloneList makes field-by-field copies.
 */
package com.longtailvideo.jwplayer.media.captions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.json.JsonSerializable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Caption implements JsonSerializable {
    public static final CaptionType DEFAULT_KIND = CaptionType.CAPTIONS;
    public static final boolean DEFAULT_IS_DEFAULT = false;

    private String file;
    private CaptionType kind;
    private String label;
    /**
     * Boxed so that null can mean unset; the constructors and Builder leave it null unless given,
     * whereas parseJson always sets it.
     */
    private Boolean defaultFlag;

    public Caption() {
    }

    public Caption(String file) {
        this.file = file;
    }

    public Caption(String file, CaptionType type, String label, Boolean defaultFlag) {
        this.file = file;
        this.kind = type;
        this.label = label;
        this.defaultFlag = defaultFlag;
    }

    /**
     * Unset builder fields stay null, so the getters' defaults apply.
     */
    private Caption(Builder builder) {
        this(builder.file, builder.kind, builder.label, builder.defaultFlag);
    }

    public Caption(Caption other) {
        this(other.file, other.kind, other.label, other.defaultFlag);
    }

    /**
     * Returns null for null input. Elements that fail with JSONException, such as ones that are
     * not objects, are logged and skipped.
     */
    public static List<Caption> listFromJson(JSONArray json) {
        List<Caption> captions = null;
        if (json != null) {
            captions = new ArrayList<>();
            for (int i=0;i<json.length();i++) {
                try {
                    captions.add(Caption.parseJson(json.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return captions;
    }

    /**
     * Accepts either an object holding a "tracks" array or a bare array. Text like "[...]" fails
     * as an object, which leaves captionObj null, so it is reparsed as an array. An object without
     * "tracks", or text that is neither, yields null.
     */
    public static List<Caption> listFromJson(String json) {
        JSONObject captionObj = null;
        JSONArray captionArray = null;
        try {
            captionObj = new JSONObject(json);
            captionArray = captionObj.optJSONArray("tracks");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (captionObj == null) {
            try {
                captionArray = new JSONArray(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listFromJson(captionArray);
    }

    public static Caption parseJson(JSONObject json) throws JSONException {
        // The "id" key takes precedence; "file" is read only when "id" is absent.
        String file = json.optString("id", null);
        if (file == null) {
            file = json.optString("file", null);
        }
        CaptionType kind = null;
        if (json.has("kind")) {
            // "subtitles" tracks are shown as captions. Any other unknown kind throws
            // IllegalArgumentException. That is not a JSONException, so listFromJson does not catch it.
            String k = json.getString("kind").toUpperCase(Locale.US);
            kind = CaptionType.valueOf(k.equals("SUBTITLES") ? "CAPTIONS" : k);
        }
        // The label comes from "label", then "name", else null; toJson writes both keys so either
        // reader finds it.
        String label = json.optString("label", json.optString("name", null));
        boolean isDefault = json.optBoolean("default", DEFAULT_IS_DEFAULT);

        return new Caption(file, kind, label, isDefault);
    }

    public static Caption parseJson(String json) throws JSONException {
        return parseJson(new JSONObject(json));
    }

    /**
     * Null in gives null out; each element must be non-null because the copy constructor reads its
     * fields.
     */
    public static List<Caption> cloneList(List<Caption> original) {
        if (original == null) {
            return null;
        }
        List<Caption> result = new ArrayList<>();
        for (Caption c : original) {
            result.add(new Caption(c));
        }
        return result;
    }

    public static class Builder {
        private String file;
        private CaptionType kind;
        private String label;
        private Boolean defaultFlag;

        public Builder file(String file) {
            this.file = file;
            return this;
        }

        public Builder kind(CaptionType kind) {
            this.kind = kind;
            return this;
        }

        public Builder label(String label) {
            this.label = label;
            return this;
        }

        public Builder isdefault(boolean isDefault) {
            this.defaultFlag = isDefault;
            return this;
        }

        public Caption build() {
            return new Caption(this);
        }
    }

    @Nullable
    public String getFile() {
        return file;
    }

    /**
     * Never null: an unset kind reports CAPTIONS.
     */
    @NonNull
    public CaptionType getKind() {
        if (kind != null) {
            return kind;
        } else {
            return DEFAULT_KIND;
        }
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    public boolean isDefault() {
        if (defaultFlag != null) {
            return defaultFlag;
        } else {
            return DEFAULT_IS_DEFAULT;
        }
    }

    public void setDefault(boolean isDefault) {
        this.defaultFlag = isDefault;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setKind(CaptionType kind) {
        this.kind = kind;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();

        try {
            obj.putOpt("file", file);
            // The raw fields are written, not the getter defaults, so putOpt leaves an unset kind
            // or default flag out of the output.
            obj.putOpt("kind", kind);
            obj.putOpt("name", label);
            obj.putOpt("label", label);
            obj.putOpt("default", defaultFlag);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }
}
