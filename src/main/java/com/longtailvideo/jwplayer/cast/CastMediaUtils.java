/*
 * Converts playlist items and player config into Cast SDK media objects. toMediaInfo picks one URL
 * from the item and builds its metadata and WebVTT text tracks. It hands all three to
 * createMediaInfo, which infers the content type from the URL and marks the stream as buffered.
 * isVttFile decides which caption files become tracks, and isPlayableUrl checks whether a URL maps
 * to a known media type.
 */
package com.longtailvideo.jwplayer.cast;

import android.net.Uri;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.common.images.WebImage;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.media.captions.Caption;
import com.longtailvideo.jwplayer.media.captions.CaptionType;
import com.longtailvideo.jwplayer.media.playlists.MediaSource;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import com.longtailvideo.jwplayer.media.source.MediaUrlType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final public class CastMediaUtils {
    public static MediaInfo toMediaInfo(PlaylistItem item) {

        if (item.getFile() != null) {
            return createMediaInfo(item.getFile(),
                    toMetadata(item),
                    toTextTracks(item));
        } else {
            // With no top-level file, the first source flagged as default wins; otherwise the
            // first source is used. The sources list must therefore hold at least one entry, or
            // get(0) throws.
            for (MediaSource mediaSource : item.getSources()) {
                if (mediaSource.getDefault()) {
                    return createMediaInfo(
                            mediaSource.getFile(),
                            toMetadata(item),
                            toTextTracks(item));
                }
            }
            return createMediaInfo(item.getSources().get(0).getFile(), toMetadata(item), toTextTracks(item));
        }
    }

    /**
     * Title, description and image are each copied only when non-null, so an item with none of
     * them yields empty metadata. The description is stored as the subtitle.
     */
    public static MediaMetadata toMetadata(PlaylistItem item) {
        MediaMetadata metadata = new MediaMetadata();

        if (item.getTitle() != null) {
            metadata.putString(MediaMetadata.KEY_TITLE, item.getTitle());
        }
        if (item.getDescription() != null) {
            metadata.putString(MediaMetadata.KEY_SUBTITLE, item.getDescription());
        }
        if (item.getImage() != null) {
            metadata.addImage(new WebImage(Uri.parse(item.getImage())));
        }
        return metadata;
    }

    public static List<MediaTrack> toTextTracks(PlaylistItem item) {
        List<MediaTrack> tracks = new ArrayList<>();
        List<Caption> captions = item.getTracks();

        if (captions != null) {
            for (int i = 0; i < captions.size(); i++) {
                Caption caption = captions.get(i);
                if (isVttFile(caption.getFile())) {
                    // Track ids are the caption's position in the full list plus one, so non-VTT
                    // captions leave gaps. For example, an SRT caption followed by a VTT caption
                    // yields one track with id 2.
                    final MediaTrack.Builder mediaTrackBuilder = new MediaTrack.Builder(i + 1, MediaTrack.TYPE_TEXT)
                            .setName(caption.getLabel())
                            .setContentId(caption.getFile());
                    // A missing kind is treated as captions, and any kind other than captions or
                    // chapters becomes unknown.
                    if (caption.getKind() == null || caption.getKind() == CaptionType.CAPTIONS) {
                        mediaTrackBuilder.setSubtype(MediaTrack.SUBTYPE_CAPTIONS);
                    } else if (caption.getKind() == CaptionType.CHAPTERS) {
                        mediaTrackBuilder.setSubtype(MediaTrack.SUBTYPE_CHAPTERS);
                    } else {
                        mediaTrackBuilder.setSubtype(MediaTrack.SUBTYPE_UNKNOWN);
                    }
                    tracks.add(mediaTrackBuilder.build());
                }
            }
        }

        return tracks;
    }

    public static MediaInfo createMediaInfo(String itemUrl, MediaMetadata metadata, List<MediaTrack> tracks) {
        // The content type is inferred from the parsed URL alone, and the stream is always marked
        // as buffered.
        String contentType = MediaUrlType.inferMediaType(Uri.parse(itemUrl));
        return new MediaInfo.Builder(itemUrl)
                .setContentType(contentType)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setMetadata(metadata)
                .setMediaTracks(tracks)
                .build();
    }

    public static boolean isVttFile(String fileUrl) {
        // Matches on the last path segment, ignoring case, so a query string does not affect the
        // result; for example, a path ending in subs/EN.VTT followed by a query still matches.
        return Uri.parse(fileUrl).getLastPathSegment().toLowerCase(Locale.US)
                .endsWith(".vtt");
    }

    public static MediaMetadata configToMetadata(PlayerConfig config) {
        // Only the config's image is carried over; no title or subtitle is set.
        MediaMetadata metadata = new MediaMetadata();

        if (config.getImage() != null) {
            metadata.addImage(new WebImage(Uri.parse(config.getImage())));
        }
        return metadata;
    }

    public static boolean isPlayableUrl(String url) {
        // A URL counts as playable unless inferMediaType returns the string UNKNOWN.
        return !MediaUrlType.inferMediaType(Uri.parse(url)).equals("UNKNOWN");
    }
}
