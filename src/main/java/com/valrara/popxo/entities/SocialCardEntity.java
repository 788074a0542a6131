/*
 * Models a social-media card: a background image, label, colour, detail text, category, and links
 * to several social networks plus a YouTube channel id. getSocialCardJSONObject reads the card
 * fields from the top-level object and the category and links from its nested
 * "vertical_social_links" object. Every key is read with getString, so any missing key throws
 * JSONException. Parceling writes nothing and CREATOR returns an empty card; updateEntity also
 * does nothing, so an update leaves existing values unchanged.
 */
package com.valrara.popxo.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.valrara.popxo.helper.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialCardEntity extends CategoryBannerEntity {
    public static final Parcelable.Creator CREATOR;
    private String detailText;
    private String fbLink;
    private String instaLink;
    private String socialBg;
    private String twitterLink;
    private String youtubeChannelId;
    private String youtubeLink;

    static {
        CREATOR = new Parcelable.Creator() {
            public SocialCardEntity createFromParcel(Parcel parcel) {
                return new SocialCardEntity();
            }

            public SocialCardEntity[] newArray(int i) {
                return new SocialCardEntity[i];
            }
        };
    }

    public SocialCardEntity() {
        // Every card is tagged with post type "social_card" on construction.
        setPostType("social_card");
    }

    /**
     * The top-level fields must be read before object is replaced by the nested links object;
     * after that, every read comes from the nested object.
     */
    public static Entity getSocialCardJSONObject(JSONObject object) throws JSONException {
        SocialCardEntity socialCardEntity = new SocialCardEntity();
        socialCardEntity.setSocialBg(object.getString("vertical_social_background"));
        socialCardEntity.setLabel(object.getString("vertical_label"));
        socialCardEntity.setColorCode(object.getString("vertical_color_code"));
        socialCardEntity.setDetailText(object.getString("detail_text"));
        object = object.getJSONObject("vertical_social_links");
        // category is taken from the nested links object, not the top level.
        socialCardEntity.setCategory(object.getString("category"));
        socialCardEntity.setFbLink(object.getString("fb_link"));
        socialCardEntity.setTwitterLink(object.getString("twitter_link"));
        socialCardEntity.setYoutubeLink(object.getString("youtube_link"));
        socialCardEntity.setInstaLink(object.getString("insta_link"));
        socialCardEntity.setYoutubeChannelId(object.getString("youtube_id"));
        return socialCardEntity;
    }

    public void updateEntity(Entity entity) {

    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {

    }

    public String getSocialBg() {
        return this.socialBg;
    }

    public void setSocialBg(String socialBg) {
        // Stores the result of Utils.getCustomUrl rather than the raw value, so getSocialBg may
        // return something different from what was passed in.
        this.socialBg = Utils.getCustomUrl(socialBg);
    }

    public String getDetailText() {
        return this.detailText;
    }

    public void setDetailText(String detailText) {
        this.detailText = detailText;
    }

    public String getFbLink() {
        return this.fbLink;
    }

    public void setFbLink(String fbLink) {
        this.fbLink = fbLink;
    }

    public String getTwitterLink() {
        return this.twitterLink;
    }

    public void setTwitterLink(String twitterLink) {
        this.twitterLink = twitterLink;
    }

    public String getInstaLink() {
        return this.instaLink;
    }

    public void setInstaLink(String instaLink) {
        this.instaLink = instaLink;
    }

    public String getYoutubeLink() {
        return this.youtubeLink;
    }

    public void setYoutubeLink(String youtubeLink) {
        this.youtubeLink = youtubeLink;
    }

    public String getYoutubeChannelId() {
        return this.youtubeChannelId;
    }

    public void setYoutubeChannelId(String youtubeChannelId) {
        this.youtubeChannelId = youtubeChannelId;
    }
}
