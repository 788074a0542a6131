/*
 * Describes one playable rendition of a playlist item: its location, label, default flag, media
 * type and optional HTTP headers. Instances come from the constructors, from Builder, or from
 * parseJson, which infers the type from the file extension when no "type" key is given. toJson
 * writes the same keys back, with the type in lower case, so parseJson can read them again. The
 * copy constructor and cloneList return copies that have their own header map.
 */
package com.longtailvideo.jwplayer.media.playlists;

import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.utils.JsonSerializable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaSource implements JsonSerializable {

    private String file;
    private String label;
    private boolean isDefault;
    /**
     * Null when no headers were supplied; toJson then writes no httpheaders key.
     */
    @Nullable
    private Map<String, String> httpHeaders;
    private MediaType type;

    // Used by Builder.build(); the byte parameter only distinguishes this constructor
    public MediaSource(Builder builder, byte marker) {
        this(builder);
    }

    public MediaSource(String file) {
        this.file = file;
    }

    private MediaSource(Builder builder) {
        // Reads every field through Builder's static getters, so the header map object is shared
        // with the builder, not copied.
        this(Builder.getFile(builder), Builder.getLabel(builder), Builder.isDefault(builder), Builder.getType(builder), Builder.getHttpHeaders(builder));
    }

    public MediaSource(String file, String label, boolean isDefault, MediaType type, Map<String, String> httpHeaders) {
        this.file = file;
        this.label = label;
        this.isDefault = isDefault;
        this.type = type;
        this.httpHeaders = httpHeaders;
    }

    public MediaSource() {
    }

    public MediaSource(MediaSource canonical) {
        this.file = canonical.file;
        this.label = canonical.label;
        this.isDefault = canonical.isDefault;
        this.type = canonical.type;

        // Header entries go into a new HashMap, so adding or removing headers on the copy leaves
        // the original's map unchanged; a null map stays null.
        Map<String, String> clonedHeaders = null;
        if (canonical.getHttpHeaders() != null) {
            clonedHeaders = new HashMap<>();
            for (Map.Entry<String, String> entry : canonical.getHttpHeaders().entrySet()) {
                clonedHeaders.put(entry.getKey(), entry.getValue());
            }
        }

        this.httpHeaders = clonedHeaders;
    }

    public static List<MediaSource> cloneList(List<MediaSource> canonicalList) {
        // A null list yields null rather than an empty list; otherwise each element is copied with
        // the copy constructor, in the same order.
        if (canonicalList == null) {
            return null;
        } else {
            ArrayList<MediaSource> list = new ArrayList<>();
            for (MediaSource source : canonicalList) {
                list.add(new MediaSource(source));
            }
            return list;
        }
    }

    public static MediaSource parseJson(JSONObject jsonObject) throws JSONException {
        // file is required, since getString throws JSONException when it is missing; label and
        // default fall back to null and false.
        String file = jsonObject.getString("file");
        String label = jsonObject.optString("label", null);
        boolean def = jsonObject.optBoolean("default", false);

        MediaType type;
        // An explicit type wins over the extension, and an unrecognised type name gives a null
        // type without falling back to the file; for example "type":"mp4" gives MP4.
        if (jsonObject.has("type")) {
            type = typeAsMediaType(jsonObject.getString("type").toUpperCase(Locale.US));
        } else {
            type = parseTypeFromFile(file);
        }
        Map<String, String> headers = null;

        if (jsonObject.has("httpheaders")) {
            headers = new HashMap<>();

            // A present but non-object httpheaders value makes getJSONObject throw, which aborts
            // the whole parse.
            JSONObject headersObject = jsonObject.getJSONObject("httpheaders");
            Iterator i = headersObject.keys();
            while (i.hasNext()) {
                String key = (String) i.next();
                headers.put(key, headersObject.getString(key));
            }
        }

        return new MediaSource(file, label, def, type, headers);
    }

    public static MediaSource parseJson(String json) throws JSONException {
        return parseJson(new JSONObject(json));
    }

    public static MediaType parseTypeFromFile(String file) {
        // Captures the run after the last dot that comes before any ? or #:
        // "video/master.m3u8?t=1" yields "m3u8" and so HLS, while "live/stream" has no extension,
        // does not match, and returns null.
        Pattern pattern = Pattern.compile("^[^?#]*\\.([a-zA-Z0-9_]+)(?:[?#].*)?$");
        Matcher matcher = pattern.matcher(file);
        if (!matcher.find()) {
            return null;
        } else {
            String extension = matcher.group(1).toUpperCase();
            MediaType mediaType = typeAsMediaType(extension);
            return mediaType;
        }
    }

    public static MediaType typeAsMediaType(String typeName) {
        // m3u8 is checked first so it maps to HLS instead of the deprecated M3U8 constant; other
        // names match constant names ignoring case, and anything else returns null.
        if (typeName.equalsIgnoreCase("m3u8")) {
            return MediaType.HLS;
        }

        for (MediaType mediaType : MediaType.values()) {
            if (mediaType.name().equalsIgnoreCase(typeName)) {
                return mediaType;
            }
        }

        return null;
    }
    public boolean getDefault() {
        return this.isDefault;
    }

    @Nullable
    public String getFile() {
        return file;
    }

    @Nullable
    public Map<String, String> getHttpHeaders() {
        return httpHeaders;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    public MediaType getType() {
        return type;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setHttpHeaders(Map<String, String> headers) {
        this.httpHeaders = headers;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setType(MediaType type) {
        this.type = type;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // putOpt skips null values, so a missing file or label leaves no key, while default is
            // always written.
            json.putOpt("file", file);
            json.putOpt("label", label);
            json.put("default", isDefault);

            if (this.type != null) {
                // Lower-case name, e.g. HLS becomes "hls", which typeAsMediaType reads back
                // case-insensitively.
                json.put("type", this.type.toString().toLowerCase(Locale.US));
            }

            if (this.httpHeaders != null) {
                json.put("httpheaders", new JSONObject(this.httpHeaders));
            } else {
                // Putting null removes the key in org.json, so with no headers the output has no
                // httpheaders entry.
                json.put("httpheaders", null);
            }
        } catch (JSONException e) {
            // The exception is only printed, and the caller still gets the object with whatever
            // keys were written before it.
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Fluent builder in which each setter returns the builder so calls chain; build() hands the
     * collected values to MediaSource through the static getters. Unset fields stay null or false.
     */
    public static class Builder {
        private String file;
        private String label;
        private boolean isDefault;
        private MediaType type;
        @Nullable
        private Map<String, String> httpHeaders;

        public static String getFile(Builder builder) {
            return builder.file;
        }

        public static String getLabel(Builder builder) {
            return builder.label;
        }

        public static boolean isDefault(Builder builder) {
            return builder.isDefault;
        }

        public static MediaType getType(Builder builder) {
            return builder.type;
        }

        public static Map getHttpHeaders(Builder builder) {
            return builder.httpHeaders;
        }

        public MediaSource build() {
            return new MediaSource(this, (byte) 0);
        }

        public Builder file(String file) {
            this.file = file;
            return this;
        }

        public Builder httpHeaders(Map<String, String> headers) {
            this.httpHeaders = headers;
            return this;
        }

        public Builder isdefault(boolean isdefault) {
            this.isDefault = isdefault;
            return this;
        }

        public Builder label(String str) {
            this.label = str;
            return this;
        }

        public Builder type(MediaType mediaType) {
            this.type = mediaType;
            return this;
        }
    }
}
