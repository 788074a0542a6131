/*
 * Models an answer in an AMA thread as a community item: it is built from a JSON object, merged
 * from a fuller copy, and carried between components through a Parcel. The JSON factory lets a
 * JSONException from a missing required key reach the caller, and it falls back to the current
 * time only when the published date cannot be parsed. writeToParcel and CREATOR depend on the same
 * field order, and the date string is written even when empty so the later fields stay aligned.
 */
package com.valrara.popxo.entities.community;

import android.os.Parcel;
import android.os.Parcelable;

import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.user.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AmaAnswerEntity extends CommunityItem {

    public static final String AMA_ENTITY = "ama_entity";
    public static final String AMA_ID = "ama_id";
    private static final String TAG = "AmaAnswerEntity";
    /**
     * Not set by the JSON factory or by the Parcel methods; only setEndAt changes it.
     */
    private String endAt;
    private boolean isLoadMoreComments;

    public AmaAnswerEntity() {
        this.entityType = "ama answer";
    }

    /**
     * Throws JSONException when a required key such as answer_id, answer_text, likes_count,
     * is_liked, is_saved, load_more_comments or comments_count is missing.
     */
    public static AmaAnswerEntity getAmaAnswerCardFromJSONObject(JSONObject amaAnswerCard) throws JSONException {
        AmaAnswerEntity card = new AmaAnswerEntity();

        String stringCreatedDate;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date createdDate;

        // Only ParseException is caught, so a missing published_at key still escapes as
        // JSONException, while a badly formatted date becomes the current time.
        try {
            stringCreatedDate = amaAnswerCard.getString("published_at");
            createdDate = formatter.parse(stringCreatedDate);
            card.setEntityCreatedDatetime(createdDate);

        } catch (ParseException e) {
            e.printStackTrace();

            card.setEntityCreatedDatetime(new Date());
        }

        // The same answer id serves as both the entity id and the community item id.
        String answerId = amaAnswerCard.getString("answer_id");
        card.setEntityId(answerId);
        card.setPopXoCommunityItemId(answerId);

        String answerText = amaAnswerCard.getString("answer_text");
        card.setItemMainText(answerText);

        int answererId = amaAnswerCard.getInt("answerer_id");

        card.setUserId(answererId);

        int likesCount = amaAnswerCard.getInt("likes_count");
        card.setLikeCount(likesCount);

        boolean isAnonymous = amaAnswerCard.getInt("is_anonymous") == 1;
        card.setAnonymous(isAnonymous);

        User creator = new User();
        String creatorName = amaAnswerCard.getString("author_user_name");

        // Real user names get an @ prefix and the placeholder names do not; the check ignores
        // case. For example, jane becomes @jane, but anonymous stays anonymous.
        if (!(creatorName.equalsIgnoreCase("Someone") || creatorName.equalsIgnoreCase("Blocked User") || creatorName.equalsIgnoreCase("Anonymous"))) {
            creatorName = "@" + creatorName;
        }

        creator.setName(creatorName);

        // profile_image takes precedence over profile_image_url; if neither key is present, the
        // creator keeps no image URL.
        if (amaAnswerCard.has("profile_image")) {
            String profileImage = amaAnswerCard.getString("profile_image");
            creator.setProfileImageUrl(profileImage);
        } else if (amaAnswerCard.has("profile_image_url")) {
            String profileImage = amaAnswerCard.getString("profile_image_url");
            creator.setProfileImageUrl(profileImage);
        }

        card.setPopXoCommunityItemMainUser(creator);

        int isLiked = amaAnswerCard.getInt("is_liked");
        card.setIsLiked(isLiked);

        int isSaved = amaAnswerCard.getInt("is_saved");
        card.setIsSaved(isSaved);

        // is_owner may arrive as a JSON boolean or as an integer where 1 means owner; a missing
        // key or any other type leaves ownership unset.
        if (amaAnswerCard.has("is_owner") && amaAnswerCard.get("is_owner") instanceof Boolean)
            card.setIsOwner(amaAnswerCard.getBoolean("is_owner"));
        else if (amaAnswerCard.has("is_owner") && amaAnswerCard.get("is_owner") instanceof Integer)
            card.setIsOwner(amaAnswerCard.getInt("is_owner") == 1);

        boolean isLoadMoreComments = amaAnswerCard.getBoolean("load_more_comments");
        card.setLoadMoreComments(isLoadMoreComments);

        // The comment count is stored through setNumberOfAnswers.
        int numberOfAnswers = amaAnswerCard.getInt("comments_count");
        card.setNumberOfAnswers(numberOfAnswers);

        return card;
    }

    public boolean isLoadMoreComments() {
        return isLoadMoreComments;
    }

    public void setLoadMoreComments(boolean loadMoreComments) {
        isLoadMoreComments = loadMoreComments;
    }

    /**
     * Copies the like, save, like-count, anonymity, count and creator state from the full answer
     * onto the feed answer; the text, ids and date are left unchanged.
     */
    public static void updateAnswerEntity(AmaAnswerEntity fromFeeds, AmaAnswerEntity fromFullEntity) {
        fromFeeds.setIsLiked(fromFullEntity.getIsLiked());
        fromFeeds.setIsSaved(fromFullEntity.getIsSaved());
        fromFeeds.setLikeCount(fromFullEntity.getLikeCount());
        fromFeeds.setAnonymous(fromFullEntity.isAnonymous());
        fromFeeds.setNumberOfAnswers(fromFullEntity.getNumberOfAnswers());
        fromFeeds.setPopXoCommunityItemMainUser(fromFullEntity.getPopXoCommunityItemMainUser());
    }

    /**
     * Leaves this answer unchanged; the static updateAnswerEntity is what copies state between
     * answers.
     */
    @Override
    public void updateEntity(Entity fullEntity) {
    }

    public String getEndAt() {
        return endAt;
    }

    public void setEndAt(String endAt) {
        this.endAt = endAt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.getEntityId());
        dest.writeString(this.getPopXoCommunityItemId());
        dest.writeString(this.itemMainText);

        // A null creation date is written as an empty string, which createFromParcel turns into
        // the current time.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String strDate = "";

        if (this.getItemCreatedDateTime() != null) {
            strDate = formatter.format(this.getItemCreatedDateTime());
        }

        dest.writeString(strDate);

        dest.writeInt(this.getIsLiked());
        // The creator travels as a nested Parcelable, and the reader loads it with User's class
        // loader.
        dest.writeParcelable(this.getPopXoCommunityItemMainUser(), 0);
        dest.writeInt(this.getUserId());
        // entityType is written and read back, so a value other than the constructor's default
        // survives the round trip.
        dest.writeString(this.entityType);
        dest.writeInt(this.getLikeCount());

        dest.writeInt((this.isFollowing()) ? 1 : 0);
        dest.writeInt((this.isOwner()) ? 1 : 0);
        dest.writeInt((this.isLoadMoreComments) ? 1 : 0);
        dest.writeInt(this.getNumberOfAnswers());
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        // Reads in writeToParcel's order; the date string is consumed inside the try so that a
        // parse failure does not shift the later reads.
        public AmaAnswerEntity createFromParcel(Parcel source) {
            AmaAnswerEntity s = new AmaAnswerEntity();

            s.setEntityId(source.readString());
            s.setPopXoCommunityItemId(source.readString());
            s.setItemMainText(source.readString());

            try {
                String stringCreatedDate = source.readString();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                Date createdDate;

                // Only a non-empty string is parsed, and an empty one means the date was null when
                // written. A null string fails inside parse, is logged, and leaves the date unset.
                if (!"".equals(stringCreatedDate)) {
                    createdDate = formatter.parse(stringCreatedDate);
                    s.setEntityCreatedDatetime(createdDate);
                } else {
                    s.setEntityCreatedDatetime(new Date());
                }
            } catch (Error | Exception e) {
                Log.d(TAG, "createFromParcel: " + e);
                e.printStackTrace();
            }

            s.setIsLiked(source.readInt());
            s.setPopXoCommunityItemMainUser((User) source.readParcelable(User.class.getClassLoader()));
            s.setUserId(source.readInt());
            s.entityType = source.readString();
            s.setLikeCount(source.readInt());
            boolean isFollowing = (source.readInt() != 0);
            s.setFollowing(isFollowing);

            boolean isOwner = (source.readInt() != 0);
            s.setIsOwner(isOwner);

            boolean isLoadMoreComments = (source.readInt() != 0);
            s.setLoadMoreComments(isLoadMoreComments);

            int numberOfAnswers = source.readInt();
            s.setNumberOfAnswers(numberOfAnswers);

            return s;
        }

        public AmaAnswerEntity[] newArray(int size) {
            return new AmaAnswerEntity[size];
        }
    };
}
