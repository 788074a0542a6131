/*
 * Turns an AMA topic JSON object from the feed into an AmaEntity and moves that entity between
 * Android components through a Parcel. getAmaFeedsCardFromJSONObject fills the shared
 * CommunityItem fields plus the AMA-only end time, subtitle, title colour and badge icon.
 * updateEntity later refreshes the changeable state from a newer copy of the same AMA.
 * writeToParcel and CREATOR.createFromParcel share one fixed field order, so a value added to one
 * must be added to the other at the same position.
 */
package com.valrara.popxo.entities.community;

import android.os.Parcel;
import android.os.Parcelable;

import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.user.User;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AmaEntity extends CommunityItem {

    /**
     * Raw "ends_at" text as sent by the server; it is stored and parceled as a string and never
     * parsed here.
     */
    private String endAt;

    private String subTitleText;

    private String titleTextColor;

    private String userBadgeIconUrl;

    /**
     * Post type and card type are not written to the parcel, so CREATOR relies on this constructor
     * to restore them.
     */
    public AmaEntity(){
        super();
        setPostType("ama_topic");
        entityType = "ama";
        cardType = "AMA Card";
    }

    private static final String TAG = "AmaEntity";
    public static final String ISENDED = "isended";

    /**
     * The required keys are category, topic_text, asker_id, likes_count, is_anonymous, asker_name,
     * is_liked, is_saved, answers_count, ends_at and ended; if any is absent, JSONException aborts
     * the whole parse. Optional keys fall back to an empty string or leave the field untouched.
     */
    public static AmaEntity getAmaFeedsCardFromJSONObject(JSONObject jsonObject) throws JSONException{
        AmaEntity amaEntity = new AmaEntity();

        setEntityData(amaEntity, jsonObject);

        // Copies whatever entity id the preceding setEntityData call left, so the two calls must
        // stay in this order.
        amaEntity.setPopXoCommunityItemId(amaEntity.getEntityId());

        // Only the first category is kept; an empty array makes getString(0) throw JSONException.
        amaEntity.setCategory(jsonObject.getJSONArray("category").getString(0));

        amaEntity.setItemMainText(jsonObject.getString("topic_text"));

        amaEntity.setUserId(jsonObject.getInt("asker_id"));

        amaEntity.setLikeCount(jsonObject.getInt("likes_count"));

        amaEntity.setUserBadgeIconUrl(
                jsonObject.has("user_badge_icon") ? jsonObject.getString("user_badge_icon") : "");

        amaEntity.setTitleTextColor(
                jsonObject.has("color_code") ? jsonObject.getString("color_code") : "");

        amaEntity.setSubTitleText(
                jsonObject.has("sub_title") ? jsonObject.getString("sub_title") : "");

        // Any value other than 1, such as 0 or 2, counts as not anonymous.
        if(jsonObject.getInt("is_anonymous") == 1){
            amaEntity.setAnonymous(true);
        }else{
            amaEntity.setAnonymous(false);
        }
        if(jsonObject.has("reason_text")) {
            amaEntity.setReasonText(jsonObject.getString("reason_text"));
        }else{
            amaEntity.setReasonText("");
        }
        if(jsonObject.has("verb")) {
            amaEntity.setVerb(jsonObject.getString("verb"));
        }else{
            amaEntity.setVerb("");
        }

        User user = new User();
        user.setName("" + jsonObject.getString("asker_name"));
        // profile_image wins when both keys exist; with neither, the user has no profile image URL
        // set.
        if (jsonObject.has("profile_image")) {
            user.setProfileImageUrl(jsonObject.getString("profile_image"));
        } else if (jsonObject.has("profile_image_url")) {
            user.setProfileImageUrl(jsonObject.getString("profile_image_url"));
        }
        amaEntity.setPopXoCommunityItemMainUser(user);
        amaEntity.setIsLiked(jsonObject.getInt("is_liked"));
        amaEntity.setIsSaved(jsonObject.getInt("is_saved"));

        // When "following" is absent the flag keeps its existing value instead of being forced to
        // false.
        if(jsonObject.has("following"))
            amaEntity.setFollowing(jsonObject.getBoolean("following"));
        // "is_owner" may arrive either as a boolean or as 0/1
        if(jsonObject.has("is_owner")&& jsonObject.get("is_owner") instanceof java.lang.Boolean)
            amaEntity.setIsOwner(jsonObject.getBoolean("is_owner"));
        else if (jsonObject.has("is_owner")&&jsonObject.get("is_owner") instanceof Integer)
            amaEntity.setIsOwner(jsonObject.getInt("is_owner") == 1);

        amaEntity.setNumberOfAnswers(jsonObject.getInt("answers_count"));
        amaEntity.setEndAt(jsonObject.getString("ends_at"));
        amaEntity.setEnded(jsonObject.getBoolean("ended"));

        return amaEntity;
    }

    public String getEndAt() {
        return endAt;
    }

    public String getSubTitleText() {
        return subTitleText;
    }

    public String getTitleTextColor() {
        return titleTextColor;
    }

    public String getUserBadgeIconUrl() {
        return userBadgeIconUrl;
    }

    public void setEndAt(String endAt) {
        this.endAt = endAt;
    }

    public void setSubTitleText(String subTitleText) {
        this.subTitleText = subTitleText;
    }

    public void setTitleTextColor(String titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public void setUserBadgeIconUrl(String userBadgeIconUrl) {
        this.userBadgeIconUrl = userBadgeIconUrl;
    }

    public static final String AMA_ID = "ama_id";
    public static final String AMA_ENTITY = "ama_entity";

    /**
     * Takes a fresher copy of the same AMA and copies only its story id, like and save state, like
     * count, anonymity, answer count, main user, following flag, end text and ended flag. Text,
     * category and styling stay as they were. Passing any other Entity type throws
     * ClassCastException.
     */
    @Override
    public void updateEntity(Entity entity) {
        AmaEntity amaEntity = (AmaEntity) entity;
        setUserStoryId(amaEntity.getUserStoryId());
        setIsLiked(amaEntity.getIsLiked());
        setIsSaved(amaEntity.getIsSaved());
        setLikeCount(amaEntity.getLikeCount());
        setAnonymous(amaEntity.isAnonymous());
        setNumberOfAnswers(amaEntity.getNumberOfAnswers());
        setPopXoCommunityItemMainUser(amaEntity.getPopXoCommunityItemMainUser());
        setFollowing(amaEntity.isFollowing());
        setEndAt(amaEntity.getEndAt());
        setEnded(amaEntity.isEnded());
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Field order here is a contract with createFromParcel below. Reason text, verb and slug
        // are not written, so createFromParcel cannot restore them.
        parcel.writeString(getEntityId());
        parcel.writeString(getPopXoCommunityItemId());
        parcel.writeString(itemMainText);
        // The date goes out as text with second precision in the device's default time zone, so
        // milliseconds are dropped. A missing date becomes an empty string, which the reader turns
        // into the current time.
        SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        parcel.writeString(getItemCreatedDateTime() != null ? dateFormat.format(getItemCreatedDateTime()) : "");
        parcel.writeString(category);
        parcel.writeInt(getIsLiked());
        parcel.writeParcelable(getPopXoCommunityItemMainUser(), 0);
        parcel.writeInt(getUserId());
        parcel.writeString(entityType);
        parcel.writeInt(getLikeCount());
        // Booleans travel as 1 or 0 ints, and the reader treats any non-zero int as true.
        parcel.writeInt(isFollowing() ? 1 : 0);
        parcel.writeInt(isOwner() ? 1 : 0);
        parcel.writeString(endAt);
        parcel.writeInt(getNumberOfAnswers());
        parcel.writeInt(getIsSaved());
        parcel.writeInt(isEnded() ? 1 : 0);
        parcel.writeString(getTitleTextColor());
        parcel.writeString(getSubTitleText());
        parcel.writeString(getUserBadgeIconUrl());
        parcel.writeInt(isAnonymous() ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Raw Creator; newArray still yields an AmaEntity array, so typed arrays can be filled.
     */
    public static final Parcelable.Creator CREATOR  = new Parcelable.Creator(){

        @Override
        public Object[] newArray(int size) {
            return new AmaEntity[size];
        }

        @Override
        public AmaEntity createFromParcel(Parcel parcel) {

            AmaEntity amaEntity = new AmaEntity();
            amaEntity.setEntityId(parcel.readString());
            amaEntity.setPopXoCommunityItemId(parcel.readString());
            amaEntity.itemMainText = parcel.readString();
            // A date string that fails to parse is logged and leaves the creation date unset
            // rather than stopping the read, so the remaining fields are still consumed in order.
            try{
                String dateTime = parcel.readString();
                SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                // an empty string is written when no creation date was set
                if(!"".equals(dateTime) && dateTime != null){
                    amaEntity.setEntityCreatedDatetime(dateFormat.parse(dateTime));
                }else{
                    // Without a stored date, the creation date becomes the moment of unparceling.
                    amaEntity.setEntityCreatedDatetime(new Date());
                }
            }catch (Error | Exception e){
                Log.d(TAG, "createFromParcel: " + e);
                e.printStackTrace();
            }
            amaEntity.category = parcel.readString();
            amaEntity.setIsLiked(parcel.readInt());
            // The user is read with User's class loader to match the writeParcelable call; a null
            // user written there comes back as null.
            amaEntity.setPopXoCommunityItemMainUser((User) parcel.readParcelable(User.class.getClassLoader()));
            amaEntity.setUserId(parcel.readInt());
            amaEntity.entityType = parcel.readString() ;
            amaEntity.setLikeCount(parcel.readInt());
            amaEntity.setFollowing(parcel.readInt() != 0);
            amaEntity.setIsOwner(parcel.readInt() != 0);
            amaEntity.setEndAt(parcel.readString());
            amaEntity.setNumberOfAnswers(parcel.readInt());
            amaEntity.setIsSaved(parcel.readInt());
            amaEntity.setEnded(parcel.readInt() != 0);
            amaEntity.setTitleTextColor(parcel.readString());
            amaEntity.setSubTitleText(parcel.readString());
            amaEntity.setUserBadgeIconUrl(parcel.readString());
            amaEntity.setAnonymous(parcel.readInt() != 0);
            return amaEntity;
        }

    };

}
