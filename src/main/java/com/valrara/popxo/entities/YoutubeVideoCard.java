/*
 * Models a YouTube video card in the feed: it is built from a feed JSON object, refreshed from a
 * fuller copy of the same video, and moved between Android components through a Parcel. The JSON
 * parser first fills the shared Entity fields through Entity.setEntityData, then this class's own
 * fields and several inherited author, like and save fields. updateYoutubeVideoCard and
 * updateEntity copy only the save, like, view and follow state from the full entity onto a card
 * that already exists. writeToParcel and CREATOR must handle exactly the same fields in exactly
 * the same order, because a Parcel is read back by position and not by key.
 */
package com.valrara.popxo.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.valrara.popxo.helper.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YoutubeVideoCard extends Story {

    private static final String TAG = "Youtube Video";
    private boolean isAnonymous;
    private String mainTitle;
    private String typeCategory;
    private String captionText;
    private String link;
    private String videoId;
    /**
     * Boxed, but writeToParcel unboxes it through writeInt, so it must be non-null before the card
     * is parceled.
     */
    private Integer viewCount;

    private String formattedLikeCount;
    private String formattedViewCount;

    /**
     * Holds only the first badge URL from the feed's user_badges array; it stays null when that
     * array is missing, null or empty.
     */
    private String badgeUrl;
    /**
     * Holds the total number of badges, not only the one kept in badgeUrl; it stays null with no
     * badges, and writeToParcel then writes 0.
     */
    private Integer badgeCount;

    /**
     * Backs the isOwner() override below and is set through setOwner; setIsOwner is a separate
     * inherited setter.
     */
    private boolean isOwner;

    private String playerType;
    private String followText;
    private String followIcon;

    /**
     * Sets the post type and the inherited entityType and cardType tags, so a card created empty,
     * for example in createFromParcel, already carries its video identity.
     */
    public YoutubeVideoCard() {
        super.setPostType("youtube_video");
        this.entityType = "video";
        this.cardType = "Video Card";
    }

    /**
     * Copies only the like, save, view, like-count and follow state from the full entity onto the
     * feed card; title, link, badges and author are left as they were.
     */
    public static void updateYoutubeVideoCard(Entity fromFeeds, YoutubeVideoCard fromFullEntity) {
        // The cast throws ClassCastException if the feed entity is a different Entity subtype.
        YoutubeVideoCard youtubeVideoCard = (YoutubeVideoCard) fromFeeds;

        youtubeVideoCard.setIsSaved(fromFullEntity.getIsSaved());
        youtubeVideoCard.setIsLiked(fromFullEntity.getIsLiked());

        youtubeVideoCard.setViewCount(fromFullEntity.getViewCount());
        youtubeVideoCard.setFormattedViewCount(fromFullEntity.getFormattedViewCount());

        youtubeVideoCard.setViewCount(fromFullEntity.getViewCount());
        youtubeVideoCard.setFormattedLikeCount(fromFullEntity.getFormattedLikeCount());
        youtubeVideoCard.setLikeCount(fromFullEntity.getLikeCount());

        youtubeVideoCard.setFollowing(fromFullEntity.isFollowing());
    }

    /**
     * Expects one feed item object; each getString, getInt, getBoolean or getJSONArray call throws
     * if its key is missing or has the wrong type.
     */
    public static YoutubeVideoCard getYoutubeVideoCardFromJSONObjectFeeds(JSONObject youtubeVideo) {
        YoutubeVideoCard card = new YoutubeVideoCard();

        try {
            // Runs first, so the shared Entity fields are filled even when a later key fails.
            Entity.setEntityData(card, youtubeVideo);

            card.setMainTitle(youtubeVideo.getString("title"));
            card.setCaptionText(youtubeVideo.getString("quote_text"));

            // Only the first category is kept; an empty array makes getString(0) throw, which ends
            // parsing at this point.
            JSONArray categoryArray = youtubeVideo.getJSONArray("category");
            String category = categoryArray.getString(0);
            card.setCategory(category);

            // is_liked and is_saved are optional, so a missing or JSON null value leaves the flag
            // unset and writeToParcel writes it as 0.
            if (youtubeVideo.has("is_liked") && !youtubeVideo.isNull("is_liked"))
                card.setIsLiked(youtubeVideo.getInt("is_liked"));
            card.setTypeCategory(youtubeVideo.getString("youtube_category"));
            boolean isAnynomous = youtubeVideo.getBoolean("is_anonymous");
            card.setAnonymous(isAnynomous);
            card.setAuthorName(youtubeVideo.getString("user_name"));
            card.setAuthorImage(youtubeVideo.getString("profile_image"));
            card.setAuthorProfileId(youtubeVideo.getInt("user_id"));
            if (youtubeVideo.has("is_saved") && !youtubeVideo.isNull("is_saved"))
                card.setIsSaved(youtubeVideo.getInt("is_saved"));
            card.setLikeCount(youtubeVideo.getInt("likes_count"));
            boolean isTeamMember = youtubeVideo.getBoolean("is_popxo_team_member");
            card.setPopxoTeamMember(isTeamMember);
            // The feed sends ownership as an integer, and only the value 1 counts as owner.
            boolean isOwner = youtubeVideo.getInt("is_owner") == 1;
            card.setOwner(isOwner);
            // The key is read exactly as spelled; the non-watermarked image becomes the card's
            // original image URL.
            JSONObject imageContainer = youtubeVideo.getJSONObject("feautured_image");
            String imageUrl = imageContainer.getString("non_watermarked_image");
            card.setOriginalImageUrl(imageUrl);

            card.setLink(youtubeVideo.getString("link"));
            card.setViewCount(youtubeVideo.getInt("views_count"));
            card.setVideoId(youtubeVideo.getString("video_id"));

            card.setSlug(youtubeVideo.getString("youtube_video_slug"));
            card.setFormattedLikeCount(youtubeVideo.getString("formatted_likes_count"));
            card.setFormattedViewCount(youtubeVideo.getString("formatted_views_count"));

            // With three badge URLs in the array, badgeUrl gets the first one and badgeCount gets
            // 3.
            if (youtubeVideo.has("user_badges") && !youtubeVideo.isNull("user_badges")) {
                JSONArray userBadgesArray = youtubeVideo.getJSONArray("user_badges");
                if (userBadgesArray.length() > 0) {
                    String badgeUrl = userBadgesArray.getString(0);
                    card.setBadgeUrl(badgeUrl);
                    card.setBadgeCount(userBadgesArray.length());
                }
            }
            // reason_text and verb default to the empty string when absent, so later code gets a
            // string and never null from this parser.
            if (youtubeVideo.has("reason_text"))
                card.setReasonText(youtubeVideo.getString("reason_text"));
            else
                card.setReasonText("");

            if (youtubeVideo.has("verb"))
                card.setVerb(youtubeVideo.getString("verb"));
            else
                card.setVerb("");

            // When following is absent, the follow state is left at whatever the superclass holds.
            if (youtubeVideo.has("following"))
                card.setFollowing(youtubeVideo.getBoolean("following"));

            String appPostId = youtubeVideo.getString("app_post_id");
            card.setAppPostId(appPostId);

            if (youtubeVideo.has("channel_logo")) {
                card.setFollowIcon(youtubeVideo.getString("channel_logo"));
            }

            if (youtubeVideo.has("watch_more_videos_text")) {
                card.setFollowText(youtubeVideo.getString("watch_more_videos_text"));
            }

            String playerType = youtubeVideo.getString("player");
            card.setPlayerType(playerType);

            // Stores the same is_owner == 1 result through the inherited setter as well as through
            // setOwner above.
            card.setIsOwner(youtubeVideo.has("is_owner") && youtubeVideo.getInt("is_owner") == 1);


        } catch (JSONException e) {
            // Any JSONException ends parsing early; the card is still returned with the fields set
            // before the failing key, and the rest stay null or default.
            e.printStackTrace();
        }

        return card;
    }

    /**
     * Reads fields in the same order writeToParcel writes them; adding, removing or reordering a
     * field on one side misaligns every later read.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        public YoutubeVideoCard createFromParcel(Parcel source) {
            YoutubeVideoCard s = new YoutubeVideoCard();

            s.setEntityId(source.readString());

            try {

                // The date string is read inside the try, so it is consumed even if parsing fails
                // and the next read still lines up; on failure the created date stays unset.
                String stringCreatedDate = source.readString();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                Date createdDate = formatter.parse(stringCreatedDate);
                s.setEntityCreatedDatetime(createdDate);
            } catch (Error | Exception e) {
                Log.d(TAG, "createFromParcel: " + e);
                e.printStackTrace();
            }

            s.setMainTitle(source.readString());
            s.setCaptionText(source.readString());
            s.setCategory(source.readString());
            s.setIsLiked(source.readInt());

            s.setTypeCategory(source.readString());

            // Booleans travel as ints, with 1 for true and 0 for false; any non-zero value reads
            // back as true.
            boolean isAnynomous = (source.readInt() != 0);
            s.setAnonymous(isAnynomous);

            s.setAuthorName(source.readString());
            s.setAuthorImage(source.readString());
            s.setAuthorProfileId(source.readInt());
            s.setIsSaved(source.readInt());
            s.setLikeCount(source.readInt());
            boolean isTeamMember = (source.readInt() != 0);
            s.setPopxoTeamMember(isTeamMember);

            // This first ownership int is stored through setOwner; the second one, near the end of
            // the stream, goes through setIsOwner.
            boolean isOwner = (source.readInt() != 0);
            s.setOwner(isOwner);

            s.setOriginalImageUrl(source.readString());

            s.setLink(source.readString());
            s.setViewCount(source.readInt());
            s.setVideoId(source.readString());

            s.setFormattedLikeCount(source.readString());
            s.setFormattedViewCount(source.readString());
            s.setBadgeUrl(source.readString());
            s.setBadgeCount(source.readInt());

            boolean isFollowing = (source.readInt() != 0);

            s.setFollowing(isFollowing);

            s.setPlayerType(source.readString());

            // This is the second ownership int, which matches the second isOwner() write in
            // writeToParcel.
            s.setIsOwner(source.readInt() != 0);
            s.setSlug(source.readString());
            s.setAppPostId(source.readString());
            s.setReasonText(source.readString());
            s.setVerb(source.readString());
            s.setFollowText(source.readString());
            s.setFollowIcon(source.readString());

            return s;
        }

        public YoutubeVideoCard[] newArray(int size) {
            return new YoutubeVideoCard[size];
        }
    };

    public String getFollowText() {
        return followText;
    }

    public void setFollowText(String followText) {
        this.followText = followText;
    }

    public String getFollowIcon() {
        return followIcon;
    }

    public void setFollowIcon(String followIcon) {
        this.followIcon = followIcon;
    }

    /**
     * Sets this class's own isOwner field, which is the one the isOwner() override returns.
     */
    public void setOwner(boolean owner) {
        isOwner = owner;
    }

    public String getBadgeUrl() {
        return badgeUrl;
    }

    public void setBadgeUrl(String badgeUrl) {
        this.badgeUrl = badgeUrl;
    }

    public Integer getBadgeCount() {
        return badgeCount;
    }

    public void setBadgeCount(Integer badgeCount) {
        this.badgeCount = badgeCount;
    }

    public String getFormattedLikeCount() {
        return formattedLikeCount;
    }

    public void setFormattedLikeCount(String formattedLikeCount) {
        this.formattedLikeCount = formattedLikeCount;
    }

    public String getFormattedViewCount() {
        return formattedViewCount;
    }

    public void setFormattedViewCount(String formattedViewCount) {
        this.formattedViewCount = formattedViewCount;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTypeCategory() {
        return typeCategory;
    }

    public void setTypeCategory(String typeCategory) {
        this.typeCategory = typeCategory;
    }

    public String getCaptionText() {
        return captionText;
    }

    public void setCaptionText(String captionText) {
        this.captionText = captionText;
    }

    public Integer getViewCount() {
        return viewCount;
    }

    public void setViewCount(Integer viewCount) {
        this.viewCount = viewCount;
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public Integer getLikeCount() {
        return super.getLikeCount();
    }

    public boolean isAnonymous() {
        return isAnonymous;
    }

    public void setAnonymous(boolean anonymous) {
        isAnonymous = anonymous;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getPlayerType() {
        return playerType;
    }

    public void setPlayerType(String playerType) {
        this.playerType = playerType;
    }

    /**
     * Returns the field set through setOwner, not any owner state kept by the superclass.
     */
    @Override
    public boolean isOwner() {
        return this.isOwner;
    }

    /**
     * Does the same copy as updateYoutubeVideoCard, but onto this object; fullEntity must be a
     * YoutubeVideoCard or the cast throws.
     */
    @Override
    public void updateEntity(Entity fullEntity) {

        this.setIsSaved(((YoutubeVideoCard) fullEntity).getIsSaved());
        this.setIsLiked(((YoutubeVideoCard) fullEntity).getIsLiked());
        this.setViewCount(((YoutubeVideoCard) fullEntity).getViewCount());
        this.setFormattedViewCount(((YoutubeVideoCard) fullEntity).getFormattedViewCount());

        this.setViewCount(((YoutubeVideoCard) fullEntity).getViewCount());

        this.setFormattedLikeCount(((YoutubeVideoCard) fullEntity).getFormattedLikeCount());
        this.setLikeCount(((YoutubeVideoCard) fullEntity).getLikeCount());

        this.setFollowing(((YoutubeVideoCard) fullEntity).isFollowing());

    }

    /**
     * Returns 0 because the card holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.getEntityId());

        // Uses the same pattern and locale that createFromParcel uses to parse, so the date
        // round-trips to second precision.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String strDate = formatter.format(getEntityCreatedDatetime());
        dest.writeString(strDate);
        dest.writeString(mainTitle);
        dest.writeString(captionText);
        dest.writeString(this.getCategory());

        // A null like or save flag is written as 0 so that the int slot is always present for the
        // reader.
        int isLiked = (this.getIsLiked() == null) ? 0 : this.getIsLiked();
        dest.writeInt(isLiked);

        dest.writeString(this.getTypeCategory());

        int isAnother = (isAnonymous()) ? 1 : 0;

        dest.writeInt(isAnother);
        dest.writeString(this.getAuthorName());
        dest.writeString(this.getAuthorImage());
        dest.writeInt(this.getAuthorProfileId());

        int isSaved = (this.getIsSaved() == null) ? 0 : this.getIsSaved();
        dest.writeInt(isSaved);

        dest.writeInt(this.getLikeCount());
        dest.writeInt((this.getPopxoTeamMember()) ? 1 : 0);
        dest.writeInt(this.isOwner() ? 1 : 0);
        dest.writeString(this.getOriginalImageUrl());
        dest.writeString(this.getLink());
        dest.writeInt(this.getViewCount());
        dest.writeString(this.getVideoId());
        dest.writeString(formattedLikeCount);
        dest.writeString(formattedViewCount);
        dest.writeString(badgeUrl);

        // Always written so the reader's field order stays aligned
        dest.writeInt(badgeCount != null ? badgeCount : 0);

        dest.writeInt(this.isFollowing() ? 1 : 0);

        dest.writeString(playerType);

        // Ownership is written twice so that it lines up with the two ownership reads in
        // createFromParcel.
        dest.writeInt(this.isOwner() ? 1 : 0);
        dest.writeString(this.getSlug());
        dest.writeString(this.getAppPostId());
        dest.writeString(this.getReasonText());
        dest.writeString(this.getVerb());
        dest.writeString(followText);
        dest.writeString(followIcon);

    }
}
