/*
 * Snapshot of a media stream's video and audio properties plus its ID3 frames, built through the
 * nested Builder and converted to and from JSON. toJson writes a "video" object, an "audio" object
 * and an "id3" array, and parseJson reads exactly those keys back, so key names must change on
 * both sides together. Numeric fields use -1 (NO_VALUE) for unknown. Four frame classes are
 * supported, with byte payloads carried as Base64 text; other frame types are logged and dropped
 * in both directions.
 */
package com.longtailvideo.jwplayer.media.meta;

import android.util.Base64;
import android.util.Log;

import com.google.android.exoplayer.metadata.id3.BinaryFrame;
import com.google.android.exoplayer.metadata.id3.GeobFrame;
import com.google.android.exoplayer.metadata.id3.Id3Frame;
import com.google.android.exoplayer.metadata.id3.PrivFrame;
import com.google.android.exoplayer.metadata.id3.TxxxFrame;
import com.longtailvideo.jwplayer.json.JsonSerializable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Metadata implements JsonSerializable {
    private static final String TAG = "Metadata";
    /**
     * Every numeric field below uses -1 when the value is unknown, whether that comes from the
     * Builder defaults or from parseJson.
     */
    private final int audioBitrate;
    private final int audioChannels;
    private final String audioId;
    private final int audioSamplingRate;
    private final int width;
    private int droppedFrames;
    private final float frameRate;
    private final int height;
    private final List<Id3Frame> id3Metadata;
    private final String language;
    /**
     * Type tag written for BinaryFrame entries and matched by this same constant in parseJson's
     * switch, unlike the literal TXXX, PRIV and GEOB tags.
     */
    public static final String TYPE_BYTE_ARRAY = "BYTE_ARRAY";
    /**
     * Fallback for absent numbers in parseJson; equals the -1 literal used by the Builder
     * defaults.
     */
    public static final int NO_VALUE = -1;
    private final String audioMimeType;
    private final int videoBitrate;
    private final String videoId;
    private final String videoMimeType;

    /**
     * Copies each builder value through the builder's static accessors. The id3 list reference is
     * stored as is, so the new object and the builder share one list.
     */
    private Metadata(Builder metaBuilder) {
        this.videoBitrate = (Builder.getVideoBitrate2(metaBuilder));
        this.frameRate = (Builder.getFrameRate(metaBuilder));
        this.height = (Builder.getHeight2(metaBuilder));
        this.width = (Builder.getWidth2(metaBuilder));
        this.videoId = (Builder.getVideoId2(metaBuilder));
        this.videoMimeType = (Builder.getVideoMimeType2(metaBuilder));
        this.droppedFrames = (Builder.getDroppedFrames2(metaBuilder));
        this.audioChannels = (Builder.getAudioChannels2(metaBuilder));
        this.audioSamplingRate = (Builder.getAudioSamplingRate2(metaBuilder));
        this.audioBitrate = (Builder.getAudioBitrate2(metaBuilder));
        this.audioId = (Builder.getAudioId2(metaBuilder));
        this.language = (Builder.getLanguage2(metaBuilder));
        this.audioMimeType = (Builder.getAudioMimeType2(metaBuilder));
        this.id3Metadata = (Builder.getId3Metadata2(metaBuilder));
    }

    public final int getAudioBitrate() {
        return this.audioBitrate;
    }

    public final int getAudioChannels() {
        return this.audioChannels;
    }

    public final String getAudioId() {
        return this.audioId;
    }

    public final String getAudioMimeType() {
        return this.audioMimeType;
    }

    public final int getAudioSamplingRate() {
        return this.audioSamplingRate;
    }

    public final int getDroppedFrames() {
        return this.droppedFrames;
    }

    public final float getFramerate() {
        return this.frameRate;
    }

    public final int getHeight() {
        return this.height;
    }

    /**
     * Returns the stored list itself, so changes made through it show in this object, in later
     * toJson output, and in any builder or other Metadata sharing the list.
     */
    public final List<Id3Frame> getId3Metadata() {
        return this.id3Metadata;
    }

    public final String getLanguage() {
        return this.language;
    }

    public final int getVideoBitrate() {
        return this.videoBitrate;
    }

    public final String getVideoId() {
        return this.videoId;
    }

    public final String getVideoMimeType() {
        return this.videoMimeType;
    }

    public final int getWidth() {
        return this.width;
    }

    /**
     * Writes the nested layout that parseJson expects. If any put throws, the catch returns
     * metaJson holding only the sections finished before the failure; the video section is
     * attached only after all its fields succeed.
     */
    @Override
    public final JSONObject toJson() {
        JSONObject metaJson = new JSONObject();
        try {
            JSONObject video = new JSONObject();
            // frameRate is widened to double. org.json rejects NaN or infinite doubles with
            // JSONException, which would leave metaJson empty; parseJson never yields NaN because
            // it maps a missing rate to -1.
            video.put("bitrate", videoBitrate);
            // A null string drops the key instead of writing JSON null; parseJson's optString then
            // reads it back as an empty string.
            video.put("mimeType", videoMimeType);
            video.put("frameRate", frameRate);
            video.put("id", videoId);
            video.put("droppedFrames", droppedFrames);
            video.put("width", width);
            video.put("height", height);
            metaJson.put("video", video);

            JSONObject audio = new JSONObject();
            audio.put("channels", audioChannels);
            audio.put("samplingRate", audioSamplingRate);
            audio.put("bitrate", audioBitrate);
            audio.put("mimeType", audioMimeType);
            audio.put("id", audioId);
            audio.put("language", language);
            metaJson.put("audio", audio);

            JSONArray id3 = new JSONArray();
            // The list must be non-null. The Builder starts with an empty list, but
            // id3Metadata(null) would make this loop throw.
            for (Id3Frame frame : id3Metadata) {
                JSONObject frameObj = null;
                // The checks run in order, and the first matching class decides the type tag and
                // the fields written.
                if (frame instanceof TxxxFrame) {
                    frameObj = new JSONObject();
                    TxxxFrame txxxFrame = (TxxxFrame) frame;
                    frameObj.put("type", "TXXX");
                    frameObj.put("description", txxxFrame.description);
                    frameObj.put("value", txxxFrame.value);
                } else if (frame instanceof PrivFrame) {
                    frameObj = new JSONObject();
                    PrivFrame privFrame = (PrivFrame) frame;
                    frameObj.put("type", "PRIV");
                    frameObj.put("owner", privFrame.owner);
                    // Base64.DEFAULT output contains line breaks; parseJson decodes with the same
                    // flag, which accepts them.
                    frameObj.put("privateData", Base64.encodeToString(privFrame.privateData, Base64.DEFAULT));
                } else if (frame instanceof GeobFrame) {
                    frameObj = new JSONObject();
                    GeobFrame geobFrame = (GeobFrame) frame;
                    frameObj.put("type", "GEOB");
                    frameObj.put("mimeType", geobFrame.mimeType);
                    frameObj.put("filename", geobFrame.filename);
                    frameObj.put("description", geobFrame.description);
                    frameObj.put("data", Base64.encodeToString(geobFrame.data, Base64.DEFAULT));
                } else if (frame instanceof BinaryFrame) {
                    frameObj = new JSONObject();
                    BinaryFrame binaryFrame = (BinaryFrame) frame;
                    frameObj.put("type", TYPE_BYTE_ARRAY);
                    frameObj.put("id", binaryFrame.id);
                    frameObj.put("data", Base64.encodeToString(binaryFrame.data, Base64.DEFAULT));
                } else {
                    Log.e(TAG, "Unsupported metadata type: " + frame.getClass());
                }
                if (frameObj != null) {
                    id3.put(frameObj);
                }
            }
            metaJson.put("id3", id3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return metaJson;
    }

    /**
     * Builds a fresh JSON object on every call.
     */
    @Override
    public final String toString() {
        return toJson().toString();
    }

    /**
     * Collects values for Metadata; the static accessors below are how the Metadata constructor
     * reads the private fields.
     */
    public static class Builder {
        /**
         * Numeric defaults are -1 (NO_VALUE) and string defaults are "". audioBitrate also
         * starts at -1.
         */
        private int videoBitrate = -1;
        private float frameRate = -1.0f;
        private int height = -1;
        private int width = -1;
        private String videoId = "";
        private String videoMimeType = "";
        private int droppedFrames = -1;
        private int audioChannels = -1;
        private int audioSamplingRate = -1;
        private int audioBitrate = -1;
        private String audioId = "";
        private String language = "";
        private String audioMimeType = "";
        /**
         * Each builder starts with its own empty list unless id3Metadata or the copying
         * constructor replaces it.
         */
        private List<Id3Frame> id3Metadata = new ArrayList<>();

        public static int getVideoBitrate2(Builder metaBuilder) {
            return metaBuilder.videoBitrate;
        }

        public static float getFrameRate(Builder metaBuilder) {
            return metaBuilder.frameRate;
        }

        public static int getHeight2(Builder metaBuilder) {
            return metaBuilder.height;
        }

        public static int getWidth2(Builder metaBuilder) {
            return metaBuilder.width;
        }

        public static String getVideoId2(Builder metaBuilder) {
            return metaBuilder.videoId;
        }

        public static String getVideoMimeType2(Builder metaBuilder) {
            return metaBuilder.videoMimeType;
        }

        public static int getDroppedFrames2(Builder metaBuilder) {
            return metaBuilder.droppedFrames;
        }

        public static int getAudioChannels2(Builder metaBuilder) {
            return metaBuilder.audioChannels;
        }

        public static int getAudioSamplingRate2(Builder metaBuilder) {
            return metaBuilder.audioSamplingRate;
        }

        public static int getAudioBitrate2(Builder metaBuilder) {
            return metaBuilder.audioBitrate;
        }

        public static String getAudioId2(Builder metaBuilder) {
            return metaBuilder.audioId;
        }

        public static String getLanguage2(Builder metaBuilder) {
            return metaBuilder.language;
        }

        public static String getAudioMimeType2(Builder metaBuilder) {
            return metaBuilder.audioMimeType;
        }

        /**
         * Returns a raw List; the constructor assigns it to List<Id3Frame> through an unchecked
         * conversion.
         */
        public static List getId3Metadata2(Builder metaBuilder) {
            return metaBuilder.id3Metadata;
        }

        public Builder() {

        }

        /**
         * Starts from an existing Metadata so a modified copy can be built. The id3 list is taken
         * by reference, not copied, so the source and every object built from this builder share
         * it.
         */
        public Builder(Metadata meta) {
            this.videoBitrate = meta.getVideoBitrate();
            this.frameRate = meta.getFramerate();
            this.height = meta.getHeight();
            this.width = meta.getWidth();
            this.videoId = meta.getVideoId();
            this.videoMimeType = meta.getVideoMimeType();
            this.droppedFrames = meta.getDroppedFrames();
            this.audioChannels = meta.getAudioChannels();
            this.audioSamplingRate = meta.getAudioSamplingRate();
            this.audioId = meta.getAudioId();
            this.audioBitrate = meta.getAudioBitrate();
            this.language = meta.getLanguage();
            this.audioMimeType = meta.getAudioMimeType();
            this.id3Metadata = meta.getId3Metadata();
        }

        public Builder videoBitrate(int v) {
            this.videoBitrate = v;
            return this;
        }

        public Builder frameRate(float v) {
            this.frameRate = v;
            return this;
        }

        public Builder height(int v) {
            this.height = v;
            return this;
        }

        public Builder width(int v) {
            this.width = v;
            return this;
        }

        public Builder videoId(String v) {
            this.videoId = v;
            return this;
        }

        public Builder videoMimeType(String v) {
            this.videoMimeType = v;
            return this;
        }

        public Builder droppedFrames(int v) {
            this.droppedFrames = v;
            return this;
        }

        public Builder audioChannels(int v) {
            this.audioChannels = v;
            return this;
        }

        public Builder audioSamplingRate(int v) {
            this.audioSamplingRate = v;
            return this;
        }

        public Builder audioBitrate(int v) {
            this.audioBitrate = v;
            return this;
        }

        public Builder audioId(String v) {
            this.audioId = v;
            return this;
        }

        public Builder language(String v) {
            this.language = v;
            return this;
        }

        public Builder audioMimeType(String v) {
            this.audioMimeType = v;
            return this;
        }

        public Builder id3Metadata(List<Id3Frame> v) {
            this.id3Metadata = v;
            return this;
        }

        /**
         * Each call creates a new Metadata from the current values, all sharing the builder's id3
         * list.
         */
        public Metadata build() {
            return new Metadata(this);
        }
    }

    /**
     * Needs "video", "audio" and "id3" to be present. Any missing section, missing frame field or
     * bad Base64 makes the method return null rather than a partly filled object. Within the video
     * and audio sections, absent numbers fall back to -1 and absent strings to empty, so those
     * never fail.
     */
    public static Metadata parseJson(JSONObject metaJson) {
        Builder metaBuilder = new Builder();
        try {
            JSONObject video = metaJson.getJSONObject("video");
            // frameRate uses optDouble, which gives NaN for a missing or non-numeric value, and
            // NaN is mapped to -1. For example, {"frameRate": 29.97} becomes 29.97f, while an
            // absent key becomes -1.0f.
            metaBuilder.videoBitrate(video.optInt("bitrate", NO_VALUE))
                    .videoMimeType(video.optString("mimeType"))
                    .frameRate(Double.isNaN(video.optDouble("frameRate")) ? (float) NO_VALUE : (float) video.optDouble("frameRate"))
                    .droppedFrames(video.optInt("droppedFrames", NO_VALUE))
                    .videoId(video.optString("id"))
                    .width(video.optInt("width", NO_VALUE))
                    .height(video.optInt("height", NO_VALUE));

            // Audio mirrors video: optInt falls back to NO_VALUE and optString to an empty string.
            JSONObject audio = metaJson.getJSONObject("audio");
            metaBuilder.audioChannels(audio.optInt("channels", NO_VALUE))
                    .audioBitrate(audio.optInt("bitrate", NO_VALUE))
                    .audioSamplingRate(audio.optInt("samplingRate", NO_VALUE))
                    .audioMimeType(audio.optString("mimeType"))
                    .audioId(audio.optString("id"))
                    .language(audio.optString("language"));

            // Frames are collected in a local list and handed to the builder only after every
            // entry has parsed, so a failure midway discards all of them.
            List<Id3Frame> frames = new ArrayList<>();
            JSONArray id3 = metaJson.getJSONArray("id3");

            for (int i = 0; i < id3.length(); i++) {
                JSONObject frameData = id3.getJSONObject(i);
                // getString throws for a missing type, so the switch never sees null.
                String type = frameData.getString("type");
                // Each case reads the fields that toJson wrote for that type, so field names must
                // stay in step with the writer.
                switch (type) {
                    case "TXXX":
                        // TXXX needs both description and value; if either is missing, the call
                        // throws and the whole parse returns null.
                        String description = frameData.getString("description");
                        String value = frameData.getString("value");
                        frames.add(new TxxxFrame(description, value));
                        break;
                    case "PRIV":
                        String owner = frameData.getString("owner");
                        // Malformed Base64 throws IllegalArgumentException, which the
                        // handler below also catches, returning null.
                        byte[] data = Base64.decode(frameData.getString("privateData"), Base64.DEFAULT);
                        frames.add(new PrivFrame(owner, data));
                        break;
                    case "GEOB":
                        String mimeType = frameData.getString("mimeType");
                        String filename = frameData.getString("filename");
                        String geobDescription = frameData.getString("description");
                        byte[] geobData = Base64.decode(frameData.getString("data"), Base64.DEFAULT);
                        frames.add(new GeobFrame(mimeType, filename, geobDescription, geobData));
                        break;
                    // Matches the BYTE_ARRAY tag written for BinaryFrame entries.
                    case TYPE_BYTE_ARRAY:
                        String id = frameData.getString("id");
                        byte[] binData = Base64.decode(frameData.getString("data"), Base64.DEFAULT);
                        frames.add(new BinaryFrame(id, binData));
                        break;
                    // Unknown types are logged and skipped without failing the parse.
                    default:
                        Log.e(TAG, "Unsupported metadata type: " + type);
                }
            }
            metaBuilder.id3Metadata(frames);
        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }

        return metaBuilder.build();
    }
}
