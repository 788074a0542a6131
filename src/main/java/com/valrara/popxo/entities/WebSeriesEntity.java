/*
 * Models a web series episode as a YoutubeVideoCard subtype. It adds a series name, a vertical
 * image, subtitles, transcoded media sources, player type, playlist id, deep link, sort index and
 * a selection flag. setData fills an instance from an API JSON object and catches JSONException
 * itself, so a missing required key stops parsing at that point and the partly filled entity is
 * still returned. writeToParcel and the Parcel constructor carry the entity between components,
 * and subtitleArray crosses the parcel as JSON text that parseSubtitleArray turns back into an
 * array.
 */
package com.valrara.popxo.entities;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.longtailvideo.jwplayer.media.playlists.MediaSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//concrete entity class for web series
public class WebSeriesEntity extends YoutubeVideoCard {
    private String webSeriesName;
    private String verticalOriginal;
    /**
     * Null when the response had no subtitles.
     */
    private JSONArray subtitleArray;
    /**
     * After setData this is null when transcoded_urls is absent. After unparceling it is always a
     * list, possibly empty.
     */
    private List<MediaSource> mediaFiles;

    private String playerType;
    private String appDeeplink;
    private String playListId;
    /**
     * Boxed so it can be null. writeValue and readValue keep null distinct from zero across the
     * parcel.
     */
    private Integer index;
    /**
     * Never read from JSON; only setSelected changes it, and it crosses the parcel as a single
     * byte.
     */
    private boolean selected;

    private String youtubeLink;

    /**
     * Defaults for every instance built with this constructor, including a post type of
     * "youtube_video".
     */
    public WebSeriesEntity() {
        setPostType("youtube_video");
        this.entityType = "Web Series";
        this.cardType = "Web Series Card";
    }

    /**
     * Required keys are read in order until the first failure. For example, an empty category
     * array makes getString(0) throw, so the title and caption are set but every field after
     * category keeps its default.
     */
    public static WebSeriesEntity setData(Context context, JSONObject jsonObject) {
        WebSeriesEntity webSeriesEntity = new WebSeriesEntity();
        try {
            setEntityData(webSeriesEntity, jsonObject);
            webSeriesEntity.setMainTitle(jsonObject.getString("title"));
            webSeriesEntity.setCaptionText(jsonObject.getString("quote_text"));
            webSeriesEntity.setCategory(jsonObject.getJSONArray("category").getString(0));
            webSeriesEntity.setTypeCategory(jsonObject.getString("youtube_category"));
            webSeriesEntity.setAnonymous(jsonObject.getBoolean("is_anonymous"));
            webSeriesEntity.setAuthorName(jsonObject.getString("user_name"));
            webSeriesEntity.setAuthorImage(jsonObject.getString("profile_image"));
            webSeriesEntity.setAuthorProfileId(jsonObject.getInt("user_id"));
            webSeriesEntity.setPopxoTeamMember(jsonObject.getBoolean("is_popxo_team_member"));
            // Owned only when is_owner equals 1. Unlike Story's parser, a missing is_owner key
            // throws here and ends parsing.
            boolean isOwner = jsonObject.getInt("is_owner") == 1;
            webSeriesEntity.setOwner(isOwner);
            webSeriesEntity.setVerticalOriginal(
                    jsonObject
                            .getJSONObject("vertical_image")
                            .getString("url"));
            // The original image is the non_watermarked_image entry of the feautured_image object.
            webSeriesEntity.setOriginalImageUrl
                    (jsonObject.getJSONObject("feautured_image").
                            getString("non_watermarked_image"));
            // An explicit JSON null link is stored as Java null.
            webSeriesEntity.setLink(jsonObject.isNull("link") ?
                    null : jsonObject.getString("link"));
            webSeriesEntity.setVideoId(jsonObject.getString("video_id"));
            webSeriesEntity.setSlug(jsonObject.getString("youtube_video_slug"));
            webSeriesEntity.setAppPostId(jsonObject.getString("app_post_id"));
            webSeriesEntity.setWebSeriesName(jsonObject.getString("web_series_title"));
            // Missing counts default to 0, and missing formatted counts to the empty string.
            webSeriesEntity.setLikeCount(jsonObject.has("likes_count") ?
                    jsonObject.getInt("likes_count") : 0);
            webSeriesEntity.setViewCount(jsonObject.has("views_count") ?
                    jsonObject.getInt("views_count") : 0);
            webSeriesEntity.setFormattedLikeCount(jsonObject.has("formatted_likes_count") ?
                    jsonObject.getString("formatted_likes_count") : "");
            webSeriesEntity.setFormattedViewCount(jsonObject.has("formatted_views_count") ?
                    jsonObject.getString("formatted_views_count") : "");
            webSeriesEntity.setIsSaved(jsonObject.getInt("is_saved"));
            webSeriesEntity.setIsLiked(jsonObject.getInt("is_liked"));
            webSeriesEntity.setPlayListId(jsonObject.getString("playlist_id"));
            webSeriesEntity.setAppDeeplink(jsonObject.getString("app_deep_link"));
            webSeriesEntity.setIndex(jsonObject.getInt("sort_index"));

            // The optional keys below are applied only when present and non-null. Otherwise the
            // field keeps its value, which is null for a new instance.
            if (jsonObject.has("player") && !jsonObject.isNull("player")) {
                webSeriesEntity.setPlayerType(jsonObject.getString("player"));
            }

            if (jsonObject.has("youtube_link") && !jsonObject.isNull("youtube_link")) {
                webSeriesEntity.setYoutubeLink(jsonObject.getString("youtube_link"));

            }

            //subtitles
            if (jsonObject.has("subtitles") && !jsonObject.isNull("subtitles")) {
                webSeriesEntity.setSubtitleArray(jsonObject.getJSONArray("subtitles"));
            }

            //transcode urls
            if (jsonObject.has("transcoded_urls") && !jsonObject.isNull("transcoded_urls")) {
                // Each element becomes a JWPlayer MediaSource for its file URL and label. Both
                // keys are required, so one bad element ends parsing before setMediaFiles and no
                // list is stored.
                JSONArray transcodedUrlArray =  jsonObject.getJSONArray("transcoded_urls");
                List<MediaSource> mediaFileList = new ArrayList<>();
                for (int i = 0; i < transcodedUrlArray.length(); i++) {
                    final JSONObject transcodedObject = transcodedUrlArray.getJSONObject(i);
                    final MediaSource mediaSource =
                            new MediaSource(
                            transcodedObject.getString("file"));
                    mediaSource.setLabel(transcodedObject.getString("label"));
                    // True only when the default key exists and its value reads as "true" ignoring
                    // case. For example, "TRUE" counts, while a missing key gives false.
                    mediaSource.setDefault(
                            transcodedObject.has("default") &&
                                    transcodedObject.getString("default").equalsIgnoreCase("true"));
                    mediaFileList.add(mediaSource);
                }
                webSeriesEntity.setMediaFiles(mediaFileList);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return webSeriesEntity;
    }

    public String getYoutubeLink() {
        return youtubeLink;
    }

    public void setYoutubeLink(String youtubeLink) {
        this.youtubeLink = youtubeLink;
    }

    public void setVerticalOriginal(String verticalOriginal) {
        this.verticalOriginal = verticalOriginal;
    }

    public String getVerticalOriginal() {
        return verticalOriginal;
    }

    @Override
    public String getPlayerType() {
        return playerType;
    }

    @Override
    public void setPlayerType(String playerType) {
        this.playerType = playerType;
    }

    public String getAppDeeplink() {
        return appDeeplink;
    }

    public void setAppDeeplink(String appDeeplink) {
        this.appDeeplink = appDeeplink;
    }

    public String getPlayListId() {
        return playListId;
    }

    public void setPlayListId(String playListId) {
        this.playListId = playListId;
    }

    @Override
    public Integer getIndex() {
        return index;
    }

    @Override
    public void setIndex(Integer index) {
        this.index = index;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(getEntityId());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.getDefault());
        String entityCreatedDate = dateFormat.format(getEntityCreatedDatetime());
        parcel.writeString(entityCreatedDate);
        parcel.writeString(getMainTitle());
        parcel.writeString(getCaptionText());
        parcel.writeString(getCategory());
        // A null isLiked, and below a null isSaved, is written as 0, so the reader always gets an
        // int.
        parcel.writeInt(getIsLiked() == null ? 0 : getIsLiked());
        parcel.writeString(getTypeCategory());
        parcel.writeInt(isAnonymous() ? 1 : 0);
        parcel.writeString(getAuthorName());
        parcel.writeString(getAuthorImage());
        parcel.writeInt(getAuthorProfileId());
        parcel.writeInt(getIsSaved() != null ?getIsSaved() : 0);
        parcel.writeInt(getLikeCount());
        parcel.writeInt(getPopxoTeamMember() ? 1 : 0);
        parcel.writeInt(isOwner() ? 1 : 0);
        parcel.writeString(getOriginalImageUrl());
        parcel.writeString(getLink());
        parcel.writeInt(getViewCount());
        parcel.writeString(getVideoId());
        parcel.writeString(getFormattedLikeCount());
        parcel.writeString(getFormattedViewCount());
        parcel.writeString(webSeriesName);
        parcel.writeString(verticalOriginal);
        // JSONArray is not Parcelable, so its text form, or null, is written, and
        // parseSubtitleArray rebuilds the array when reading.
        parcel.writeString(subtitleArray != null ? subtitleArray.toString() : null);
        parcel.writeString(playerType);
        parcel.writeString(appDeeplink);
        // The reader passes MediaSource's class loader to readList to restore these entries.
        parcel.writeList(mediaFiles);
        parcel.writeString(playListId);
        parcel.writeValue(index);
        parcel.writeByte((byte) (selected ? 1 : 0));
        parcel.writeString(youtubeLink);
    }

    public static final Creator<WebSeriesEntity> CREATOR = new Creator<WebSeriesEntity>() {
        @Override
        public WebSeriesEntity createFromParcel(Parcel in) {
            return new WebSeriesEntity(in);
        }

        @Override
        public WebSeriesEntity[] newArray(int size) {
            return new WebSeriesEntity[size];
        }
    };

    //Constructor to init parcelable entity with string data from parcel
    public WebSeriesEntity(Parcel in) {
        this.setEntityId(in.readString());
        try {
            // A null or unparseable date string is caught here, so setEntityCreatedDatetime is
            // skipped and the rest of the read goes on.
            final String entityCreatedDate = in.readString();
            final Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                    Locale.getDefault()).parse(entityCreatedDate);
            this.setEntityCreatedDatetime(date);
        } catch (Error | Exception e) {
            e.printStackTrace();
        }

        this.setMainTitle(in.readString());
        this.setCaptionText(in.readString());
        this.setCategory(in.readString());
        this.setIsLiked(in.readInt());
        this.setTypeCategory(in.readString());
        this.setAnonymous(in.readInt() != 0);
        this.setAuthorName(in.readString());
        this.setAuthorImage(in.readString());
        this.setAuthorProfileId(in.readInt());
        this.setIsSaved(in.readInt());
        this.setLikeCount(in.readInt());
        this.setPopxoTeamMember(in.readInt() != 0);
        this.setOwner(in.readInt() != 0);
        this.setOriginalImageUrl(in.readString()); // non watermarked

        this.setLink(in.readString());
        this.setViewCount(in.readInt());
        this.setVideoId(in.readString());
        this.setFormattedLikeCount(in.readString());
        this.setFormattedViewCount(in.readString());

        this.webSeriesName = in.readString();
        this.verticalOriginal = in.readString();

        this.subtitleArray = parseSubtitleArray(in.readString());
        this.playerType = in.readString();
        this.appDeeplink = in.readString();
        // A fresh list is always created, so mediaFiles is non-null after unparceling even when
        // null was written.
        this.mediaFiles = new ArrayList<>();
        in.readList(this.mediaFiles, MediaSource.class.getClassLoader());
        this.playListId = in.readString();

        // Returns null when null was written.
        index = (Integer) in.readValue(Integer.class.getClassLoader());

        selected = in.readByte() != 0;

        this.youtubeLink = in.readString();
    }

    public String getWebSeriesName() {
        return webSeriesName;
    }

    public void setWebSeriesName(String webSeriesName) {
        this.webSeriesName = webSeriesName;
    }

    public JSONArray getSubtitleArray() {
        return subtitleArray;
    }

    public void setSubtitleArray(JSONArray subtitleArray) {
        this.subtitleArray = subtitleArray;
    }

    /**
     * Returns null both for null input and for text that is not a JSON array. In the second case
     * it also prints the parse error.
     */
    private static JSONArray parseSubtitleArray(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setMediaFiles(List<MediaSource> mediaFiles) {
        this.mediaFiles = mediaFiles;
    }

    public List<MediaSource> getMediaFiles() {
        return mediaFiles;
    }
}
