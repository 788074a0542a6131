/*
 * Maps a media URI or a short format label to either a numeric stream-type code or a MIME type
 * string. Only the lowercase suffix of the URI's last path segment is examined, so the query and
 * host never affect the answer. Both inferContentType overloads return the TYPE_ codes and
 * separate the three adaptive streaming formats from everything else, while inferMediaType also
 * tells apart the progressive audio and video extensions.
 */
package com.longtailvideo.jwplayer.media.source;

import android.net.Uri;

import java.util.Locale;

/**
 * Util methods to infer content and media types of media URLs.
 */
public class MediaUrlType {

    /**
     * Codes returned by both inferContentType overloads; the shown methods never return
     * TYPE_UNKNOWN.
     */
    public static final int TYPE_SS = 0;
    public static final int TYPE_DASH = 1;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;
    public static final int TYPE_UNKNOWN = -1;

    public static final String MEDIATYPE_DASH = "application/dash+xml";
    public static final String MEDIATYPE_HLS = "application/x-mpegurl";
    public static final String MEDIATYPE_SS = "application/vnd.ms-sstr+xml";
    public static final String MEDIATYPE_MP4 = "video/mp4";
    public static final String MEDIATYPE_WEBM = "video/webm";
    public static final String MEDIATYPE_M4A = "audio/m4a";
    public static final String MEDIATYPE_MPA = "audio/mpeg";
    public static final String MEDIATYPE_UNKOWN = "UNKNOWN";
    public static final String MEDIATYPE_MP3 = "audio/mp3";

    public static final String EXT_DASH = ".mpd";
    public static final String EXT_HLS = ".m3u8";
    public static final String EXT_SS = ".ism";
    public static final String EXT_MP4 = ".mp4";
    public static final String EXT_WEBM = ".webm";
    public static final String EXT_M4A = ".m4a";
    public static final String EXT_MPA = ".mpa";
    public static final String EXT_MP3 = ".mp3";

    /**
     * infer content type from file's uri
     *
     * @param uri media file uri
     * @return content type
     */
    public static int inferContentType(Uri uri) {
        String fileName = uri.getLastPathSegment();
        if (fileName == null) {
            return TYPE_OTHER;
        }
        // Lowercasing with Locale.US makes "Clip.MPD" match ".mpd" whatever the device locale,
        // where locale rules for letters like "i" could otherwise change the result.
        if (fileName.toLowerCase(Locale.US).endsWith(EXT_DASH)) {
            return TYPE_DASH;
        } else if (fileName.toLowerCase(Locale.US).endsWith(EXT_SS)) {
            return TYPE_SS;
        } else if (fileName.toLowerCase(Locale.US).endsWith(EXT_HLS)){
            return TYPE_HLS;
        }
        // Progressive files such as ".mp4" also land here, since only the three streaming formats
        // get their own code.
        return TYPE_OTHER;
    }

    /**
     * Returns mime type w.r. to URL string.
     * @param uri url to media file
     * @return mime type as string
     */
    public static String inferMediaType(Uri uri) {
        String filename = uri.getLastPathSegment();
        if (filename == null) {
            return MEDIATYPE_UNKOWN;
        }
        if (filename.toLowerCase(Locale.US).endsWith(EXT_DASH)) {
            return MEDIATYPE_DASH;
        }
        if (filename.toLowerCase(Locale.US).endsWith(EXT_HLS)) {
            return MEDIATYPE_HLS;
        }
        if (filename.toLowerCase(Locale.US).endsWith(EXT_SS)) {
            return MEDIATYPE_SS;
        }
        // No listed extension is a suffix of another, so the checks could be reordered; for
        // example "clip.webm" matches only EXT_WEBM and yields "video/webm".
        if (filename.toLowerCase(Locale.US).endsWith(EXT_WEBM)) {
            return MEDIATYPE_WEBM;
        }
        if (filename.toLowerCase(Locale.US).endsWith(EXT_MP4)) {
            return MEDIATYPE_MP4;
        }
        if (filename.toLowerCase(Locale.US).endsWith(EXT_M4A)) {
            return MEDIATYPE_M4A;
        }
        if (filename.toLowerCase(Locale.US).endsWith(EXT_MPA)) {
            return MEDIATYPE_MPA;
        }
        if (filename.toLowerCase(Locale.US).endsWith(EXT_MP3)) {
            return MEDIATYPE_MP3;
        }
        // Any other suffix, for example "movie.mkv", reaches this fallback.
        return MEDIATYPE_UNKOWN;
    }

    /**
     * return content type constant based on entered string const.
     * @param contentType string const related to content type.
     * @return content type
     */
    public static int inferContentType(String contentType) {
        // Labels must match exactly and are case-sensitive, so "HLS" or "m3u8" yields TYPE_OTHER;
        // a null label makes the string switch throw NullPointerException.
        switch (contentType) {
            case "hls":
                return TYPE_HLS;
            case "mpd":
                return TYPE_DASH;
            case "ism":
                return TYPE_SS;
        }
        return TYPE_OTHER;
    }

}
