/*
 * Wraps one media file location. fromJson reads the "file" key, and a null JSON object gives a
 * MediaFile whose file is null instead of throwing.
 */
package com.longtailvideo.jwplayer.media.playlists;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public class MediaFile {

    @Nullable
    private String file;

    public MediaFile(String file) {
        this.file = file;
    }

    public static MediaFile fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return new MediaFile(null);
        }

        String file = jsonObject.optString("file");

        return new MediaFile(file);
    }

    @Nullable
    public String getFile() {
        return file;
    }

}
