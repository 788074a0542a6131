/*
 * Holds one playlist entry: display metadata, a primary file, alternative sources, caption tracks,
 * an ad schedule, HTTP headers and a DRM callback. Items come from the constructors, from Builder,
 * or from parseJson, which hands each source, track and ad break to MediaSource, Caption and
 * AdBreak. listFromJson parses whole playlists and drops entries that fail. toJson writes the keys
 * parseJson reads, but never the DRM callback. The copy constructor and cloneList copy the header
 * map and copy the nested lists through each type's cloneList.
 */
package com.longtailvideo.jwplayer.media.playlists;

import android.annotation.TargetApi;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.utils.JsonHelper;
import com.longtailvideo.jwplayer.utils.JsonSerializable;
import com.longtailvideo.jwplayer.media.ads.AdBreak;
import com.longtailvideo.jwplayer.media.captions.Caption;
import com.longtailvideo.jwplayer.media.drm.MediaDrmCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaylistItem implements JsonSerializable {

    private String title;
    private String description;
    private String file;
    private String image;
    @Nullable
    private Map<String, String> httpHeaders;
    private String mediaId;
    /**
     * Null here means absent. getSources and getTracks hide that by returning an empty list, while
     * getAdSchedule returns the null as is.
     */
    private List<MediaSource> sources;
    private List<Caption> tracks;
    private List<AdBreak> adSchedule;
    /**
     * Set only through the Builder, the setter or the copy constructor; parseJson never fills it,
     * and toJson never writes it.
     */
    private MediaDrmCallback mediaDrmCallback;

    // Used by Builder.build(); the byte parameter only distinguishes this constructor
    public PlaylistItem(Builder builder, byte marker) {
        this(builder);
    }

    public PlaylistItem(String file) {
        this.file = file;
    }

    private PlaylistItem(Builder builder) {
        this(Builder.getTitle(builder), Builder.getDescription(builder), Builder.getFile(builder), Builder.getImage(builder), Builder.getMediaId(builder), Builder.getSources(builder), Builder.getTracks(builder), Builder.getAdSchedule(builder), Builder.getHttpHeaders(builder));
        // The nine-argument constructor has no callback parameter, so the callback is assigned
        // afterwards.
        mediaDrmCallback = Builder.getMediaDrmCallback(builder);
    }

    public PlaylistItem(String title, String description, String file, String image, String mediaId, List<MediaSource> sources, List<Caption> tracks, List<AdBreak> adSchedule, Map<String, String> headers) {
        this.title = title;
        this.description = description;
        this.file = file;
        this.image = image;
        this.mediaId = mediaId;
        this.sources = sources;
        this.tracks = tracks;
        this.adSchedule = adSchedule;
        this.httpHeaders = headers;
    }

    public PlaylistItem(PlaylistItem canonical) {
        this.title = canonical.title;
        this.description = canonical.description;
        this.file = canonical.file;
        this.image = canonical.image;
        this.mediaId = canonical.mediaId;
        // Nested lists are copied through each type's cloneList rather than shared with the
        // original.
        this.sources = MediaSource.cloneList(canonical.sources);
        this.tracks = Caption.cloneList(canonical.tracks);
        this.adSchedule = AdBreak.cloneList(canonical.adSchedule);
        // The DRM callback object is shared with the original, not copied.
        this.mediaDrmCallback = canonical.getMediaDrmCallback();

        // Headers go into a new map, so header changes on the copy do not reach the original; a
        // null map stays null.
        Map<String, String> clonedHeaders = null;
        if (canonical.getHttpHeaders() != null) {
            clonedHeaders = new HashMap<>();
            for (Map.Entry<String, String> entry : canonical.getHttpHeaders().entrySet()) {
                clonedHeaders.put(entry.getKey(), entry.getValue());
            }
        }
        this.httpHeaders = clonedHeaders;
        this.mediaDrmCallback = canonical.mediaDrmCallback;
    }

    public PlaylistItem() {
    }

    public static List<PlaylistItem> cloneList(List<PlaylistItem> canonicalList) {
        // Null in, null out; otherwise each item is copied in order with the copy constructor.
        if (canonicalList == null) {
            return null;
        } else {
            ArrayList<PlaylistItem> list = new ArrayList<>();
            for (PlaylistItem item : canonicalList) {
                list.add(new PlaylistItem(item));
            }
            return list;
        }
    }

    /**
     * An entry that is not an object, or whose parse throws JSONException, is printed and skipped,
     * so the result can be shorter than the array; e.g. three entries with a bad middle one give
     * two items.
     */
    public static List<PlaylistItem> listFromJson(JSONArray jsonArray) {
        ArrayList<PlaylistItem> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                list.add(parseJson(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Accepts either an object with a "playlist" array or a bare array of items.
     */
    public static List<PlaylistItem> listFromJson(String jsonString) {
        JSONObject jsonObject = null;
        JSONArray jsonArray = null;
        try {
            jsonObject = new JSONObject(jsonString);
            // If the string is not an object, jsonObject stays null and the array attempt below
            // runs. If it is an object without "playlist", getJSONArray throws after jsonObject is
            // set, so the array attempt is skipped and the result is empty.
            jsonArray = jsonObject.getJSONArray("playlist");
        } catch (JSONException e) {
        }

        if (jsonObject == null) {
            try {
                 jsonArray = new JSONArray(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Unparseable input gives an empty list, never null.
        return jsonArray != null ? listFromJson(jsonArray) : new ArrayList<PlaylistItem>();
    }

    public static PlaylistItem parseJson(JSONObject jsonObject) throws JSONException {
        String file;
        // The explicit null fallback makes absent keys come out as null.
        String title = jsonObject.optString("title", null);
        String description = jsonObject.optString("description", null);
        file = jsonObject.optString("file", null);

        String image = jsonObject.optString("image", null);
        String mediaid = jsonObject.optString("mediaid", null);

        List<MediaSource> sources;
        // When present, sources must be an array of objects; one failing source throws
        // JSONException and fails the whole item.
        if (jsonObject.has("sources")) {
            sources = new ArrayList<>();
            JSONArray sourcesArray = jsonObject.getJSONArray("sources");
            for (int i = 0; i < sourcesArray.length(); i++) {
                sources.add(MediaSource.parseJson(sourcesArray.getJSONObject(i)));
            }
        } else {
            sources = null;
        }

        List<Caption> tracks;
        if (jsonObject.has("tracks")) {
            tracks = new ArrayList<>();
            JSONArray tracksArray = jsonObject.getJSONArray("tracks");
            for (int i = 0; i < tracksArray.length(); i++) {
                tracks.add(Caption.parseJson(tracksArray.getJSONObject(i)));
            }
        } else {
            tracks = null;
        }

        List<AdBreak> adSchedule;
        // An ad schedule may appear under "adschedule" or "schedule", either as an array of ad
        // breaks or as an object whose values are ad breaks (its keys are ignored). Each form
        // checks adschedule first, then schedule, so an adschedule array and a schedule object are
        // both read and appended.
        if (jsonObject.has("adschedule") || jsonObject.has("schedule")) {
            // A present key that holds neither an array nor an object leaves an empty list rather
            // than null.
            adSchedule = new ArrayList<>();
            JSONArray adschedule = jsonObject.optJSONArray("adschedule");
            if (adschedule == null) {
                adschedule = jsonObject.optJSONArray("schedule");
            }
            JSONObject vmap = jsonObject.optJSONObject("adschedule");
            if (vmap == null) {
                vmap = jsonObject.optJSONObject("schedule");
            }

            // Array breaks come first, then object breaks in keys() order; e.g.
            // {"schedule":{"pre":{...},"post":{...}}} gives two breaks.
            if (adschedule != null) {
                for (int i = 0; i < adschedule.length(); i++) {
                    adSchedule.add(AdBreak.parseJson(adschedule.getJSONObject(i)));
                }
            }
            if (vmap != null) {
                Iterator i = vmap.keys();
                while (i.hasNext()) {
                    String key = (String) i.next();
                    adSchedule.add(AdBreak.parseJson(vmap.getJSONObject(key)));
                }
            }
        } else {
            adSchedule = null;
        }

        Map<String, String> headers = null;
        if (jsonObject.has("httpheaders")) {
            headers = new HashMap<>();

            // A present httpheaders that is not an object makes getJSONObject throw, and the item
            // fails to parse.
            JSONObject headersObject = jsonObject.getJSONObject("httpheaders");
            Iterator i = headersObject.keys();
            while (i.hasNext()) {
                String key = (String) i.next();
                headers.put(key, headersObject.getString(key));
            }
        }

        return new PlaylistItem(title, description, file, image, mediaid, sources, tracks, adSchedule, headers);
    }

    public static PlaylistItem parseJson(String json) throws JSONException {
        return parseJson(new JSONObject(json));
    }

    public List<AdBreak> getAdSchedule() {
        return adSchedule;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    public String getFile() {
        return file;
    }

    @Nullable
    public Map<String, String> getHttpHeaders() {
        return this.httpHeaders;
    }

    @Nullable
    public String getImage() {
        return image;
    }

    public MediaDrmCallback getMediaDrmCallback() {
        return this.mediaDrmCallback;
    }

    @Nullable
    public String getMediaId() {
        return mediaId;
    }

    @NonNull
    public List<MediaSource> getSources() {
        // Returns a new empty list when sources is null, so adding to that result does not change
        // the item; setSources is what stores a list.
        return sources != null ? sources : new ArrayList<MediaSource>();
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @NonNull
    public List<Caption> getTracks() {
        // Same as getSources: a null tracks list gives a fresh empty list that is not kept.
        return tracks != null ? tracks : new ArrayList<Caption>();
    }

    public void setAdSchedule(List<AdBreak> adSchedule) {
        this.adSchedule = adSchedule;
    }

    /**
     * Captions are stored as the tracks list, read back by getTracks and written under "tracks".
     */
    public void setCaptions(List<Caption> captions) {
        this.tracks = captions;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setHttpHeaders(Map<String, String> httpHeaders) {
        this.httpHeaders = httpHeaders;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * TargetApi only tells lint that this method is meant for API 18 and up; it adds no runtime
     * check.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void setMediaDrmCallback(MediaDrmCallback mediaDrmCallback) {
        this.mediaDrmCallback = mediaDrmCallback;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setSources(List<MediaSource> sources) {
        this.sources = sources;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // putOpt leaves out keys whose value is null, so absent metadata produces no key.
            json.putOpt("title", this.title);
            json.putOpt("description", this.description);
            json.putOpt("file", this.file);
            json.putOpt("image", this.image);
            json.putOpt("mediaid", this.mediaId);
            json.putOpt("sources", JsonHelper.toJsonArray(this.sources));
            json.putOpt("tracks", JsonHelper.toJsonArray(this.tracks));
            // Written under "adschedule", one of the two keys parseJson accepts.
            json.putOpt("adschedule", JsonHelper.toJsonArray(this.adSchedule));

            if (this.httpHeaders != null) {
                json.put("httpheaders", new JSONObject(this.httpHeaders));
            } else {
                // Putting null removes the key, so an item without headers has no httpheaders
                // entry.
                json.put("httpheaders", null);
            }
        } catch (JSONException e) {
            // The exception is only printed, and the partly filled object is still returned.
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Fluent builder whose setters return the builder so calls chain. build() passes the collected
     * values, including the DRM callback, to PlaylistItem through the static getters; unset fields
     * stay null.
     */
    public static class Builder {
        private String title;
        private String description;
        private String file;
        private String image;
        private String mediaId;
        private List<MediaSource> sources;
        private List<Caption> tracks;
        private List<AdBreak> adSchedule;
        private MediaDrmCallback mediaDrmCallback;
        @Nullable
        private Map<String, String> httpHeaders;

        public static String getTitle(Builder builder) {
            return builder.title;
        }

        public static String getDescription(Builder builder) {
            return builder.description;
        }

        public static String getFile(Builder builder) {
            return builder.file;
        }

        public static String getImage(Builder builder) {
            return builder.image;
        }

        public static String getMediaId(Builder builder) {
            return builder.mediaId;
        }

        public static List getSources(Builder builder) {
            return builder.sources;
        }

        public static List getTracks(Builder builder) {
            return builder.tracks;
        }

        public static List getAdSchedule(Builder builder) {
            return builder.adSchedule;
        }

        public static Map getHttpHeaders(Builder builder) {
            return builder.httpHeaders;
        }

        public static MediaDrmCallback getMediaDrmCallback(Builder builder) {
            return builder.mediaDrmCallback;
        }

        public Builder adSchedule(List<AdBreak> schedule) {
            this.adSchedule = schedule;
            return this;
        }

        public PlaylistItem build() {
            return new PlaylistItem(this, (byte) 0);
        }

        public Builder description(String str) {
            this.description = str;
            return this;
        }

        public Builder file(String str) {
            this.file = str;
            return this;
        }

        public Builder httpHeaders(Map<String, String> headers) {
            this.httpHeaders = headers;
            return this;
        }

        public Builder image(String imageUrl) {
            this.image = imageUrl;
            return this;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        public Builder mediaDrmCallback(MediaDrmCallback mediaDrmCallback) {
            this.mediaDrmCallback = mediaDrmCallback;
            return this;
        }

        public Builder mediaId(String mediaid) {
            this.mediaId = mediaid;
            return this;
        }

        public Builder sources(List<MediaSource> srcs) {
            this.sources = srcs;
            return this;
        }

        public Builder title(String str) {
            this.title = str;
            return this;
        }

        public Builder tracks(List<Caption> trcks) {
            this.tracks = trcks;
            return this;
        }
    }
}
