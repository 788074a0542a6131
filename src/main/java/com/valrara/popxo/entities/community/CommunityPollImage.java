/*
 * Extends the text poll with image options, where each option carries an original and a compressed
 * image URL. These options are kept in pollImageOptionDetails, and the parent's text option list
 * stays unset. Two JSON parsers build it, one for a poll detail response and one for a feed entry;
 * both reuse the parent's setEntityData and totals fields, and both fill their options through
 * getPollImageOptionDetailFromJson. updatePollImageCard refreshes an existing card, and
 * writeToParcel with its own CREATOR uses a parcel layout that differs from the parent's.
 */
package com.valrara.popxo.entities.community;

import android.os.Parcel;
import android.os.Parcelable;

import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.user.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityPollImage extends CommunityPoll {

    /**
     * Log tag for this class's CREATOR, separate from the parent's tag.
     */
    private static final String TAG = "imagePollEntity";

    /**
     * Image options in server order; the inherited pollOptionDetails list is not filled by these
     * parsers.
     */
    private ArrayList<PollImageOptionDetail> pollImageOptionDetails;

    /**
     * The parent constructor sets "poll" first; the post type and card type are then replaced for
     * image polls.
     */
    public CommunityPollImage() {
        super();
        setPostType("image_poll");
        entityType = "poll";
        cardType = "Image Poll";
    }

    /**
     * Unlike the parent parser, this one requires "app_post_id" and throws JSONException when it
     * is absent, and it does not read "tag". The entity id first comes from "entity_id" through
     * setEntityData and is then replaced by "poll_id".
     */
    public static CommunityPollImage getPollImageCardFromJSONObjectDetail(JSONObject jsonObject) throws JSONException {
        CommunityPollImage imageCard = new CommunityPollImage();

        setEntityData(imageCard, jsonObject);
        imageCard.setEntityId(jsonObject.getString("poll_id"));
        imageCard.setRemoteEntityId(jsonObject.getString("poll_id"));


        imageCard.setAppPostId(jsonObject.getString("app_post_id"));

        imageCard.setCategory(jsonObject.getJSONArray("categories").getString(0));

        imageCard.setItemMainText(jsonObject.getString("poll_text"));

        imageCard.setUserId(jsonObject.getInt("asker_id"));
        imageCard.setSlug(jsonObject.getString("slug_en"));
        imageCard.setAnonymous(jsonObject.getBoolean("is_anonymous"));

        User user = new User();
        user.setName(jsonObject.getString("asker_name"));
        // "profile_image" takes precedence over "profile_image_url"; with neither key, no image
        // URL is set.
        if (jsonObject.has("profile_image")){
            user.setProfileImageUrl(jsonObject.getString("profile_image"));
        }else if (jsonObject.has("profile_image_url")){
            user.setProfileImageUrl(jsonObject.getString("profile_image_url"));
        }
        imageCard.setPopXoCommunityItemMainUser(user);
        imageCard.setIsLiked(jsonObject.getInt("is_liked"));
        imageCard.setIsSaved(jsonObject.getInt("is_saved"));
        imageCard.setCloseAt(jsonObject.getString("closed_at"));
        imageCard.setIsclose(jsonObject.getInt("is_closed"));
        imageCard.setLikeCount(jsonObject.getInt("likes_count"));
        // Owner is true only when "is_owner" is present and equals 1.
        if(jsonObject.has("is_owner") && jsonObject.getInt("is_owner") == 1) {
            imageCard.setIsOwner(true);
        } else {
            imageCard.setIsOwner(false);
        }
        // Options are parsed before the totals, so any missing option field aborts the whole
        // parse.
        imageCard.setPollImageOptionDetails(getPollImageOptionDetailFromJson(jsonObject));
        imageCard.setTotalOption(jsonObject.getJSONObject("poll_details").getInt("total_options"));
        imageCard.setTotalVotes(jsonObject.getJSONObject("poll_details").getInt("total_votes"));
        imageCard.setVoteforOptionID(jsonObject.getJSONObject("poll_details").getInt("voted_for_option_id"));
        imageCard.setIsVoted(jsonObject.getJSONObject("poll_details").getBoolean("voted"));

        if(jsonObject.has("following"))
            imageCard.setFollowing(jsonObject.getBoolean("following"));

        return imageCard;
    }

    /**
     * Feed entries keep "entity_id" as both the local and the remote id, carry no slug or app post
     * id, and add reason text and verb.
     */
    public static CommunityPollImage getPollImageCardFromJSONObjectFeeds(JSONObject jsonObject) throws JSONException {
        CommunityPollImage imageCard = new CommunityPollImage();

        setEntityData(imageCard, jsonObject);
        imageCard.setRemoteEntityId(jsonObject.getString("entity_id"));

        imageCard.setCategory(jsonObject.getJSONArray("categories").getString(0));

        imageCard.setItemMainText(jsonObject.getString("poll_text"));

        imageCard.setUserId(jsonObject.getInt("asker_id"));
        imageCard.setAnonymous(jsonObject.getBoolean("is_anonymous"));

        User user = new User();
        user.setName(jsonObject.getString("asker_name"));
        if (jsonObject.has("profile_image")){
            user.setProfileImageUrl(jsonObject.getString("profile_image"));
        }else if (jsonObject.has("profile_image_url")){
            user.setProfileImageUrl(jsonObject.getString("profile_image_url"));
        }
        imageCard.setPopXoCommunityItemMainUser(user);
        imageCard.setIsLiked(jsonObject.getInt("is_liked"));
        imageCard.setIsSaved(jsonObject.getInt("is_saved"));
        imageCard.setLikeCount(jsonObject.getInt("likes_count"));
        imageCard.setCloseAt(jsonObject.getString("closed_at"));
        imageCard.setIsclose(jsonObject.getInt("is_closed"));
        if(jsonObject.has("is_owner") && jsonObject.getInt("is_owner") == 1) {
            imageCard.setIsOwner(true);
        } else {
            imageCard.setIsOwner(false);
        }
        imageCard.setPollImageOptionDetails(getPollImageOptionDetailFromJson(jsonObject));
        imageCard.setTotalOption(jsonObject.getJSONObject("poll_details").getInt("total_options"));
        imageCard.setTotalVotes(jsonObject.getJSONObject("poll_details").getInt("total_votes"));
        imageCard.setVoteforOptionID(jsonObject.getJSONObject("poll_details").getInt("voted_for_option_id"));
        imageCard.setIsVoted(jsonObject.getJSONObject("poll_details").getBoolean("voted"));
        // A missing "reason_text" or "verb" becomes empty text rather than an error.
        if (jsonObject.has("reason_text")) {
            imageCard.setReasonText(jsonObject.getString("reason_text"));
        }else {
            imageCard.setReasonText("");
        }

        if (jsonObject.has("verb")) {
            imageCard.setVerb(jsonObject.getString("verb"));
        }else {
            imageCard.setVerb("");
        }

        if(jsonObject.has("following"))
            imageCard.setFollowing(jsonObject.getBoolean("following"));

        // The tag is set only when the key exists and is not JSON null.
        if(!jsonObject.isNull("tag") ) {
            imageCard.setTagText(jsonObject.getString("tag"));
        }


        return imageCard;
    }


    /**
     * Builds one PollImageOptionDetail per poll_details.poll_options entry; unlike text options,
     * each entry needs an "option_image" object with both "original_image_url" and
     * "compressed_image_url". Example: an entry with option_id 5, vote_count 3, percentage 25 and
     * is_winner false gives id 5, 3 votes, 25 percent and winner 0.
     */
    public static ArrayList<PollImageOptionDetail> getPollImageOptionDetailFromJson(JSONObject jsonObject) throws JSONException {
        ArrayList<PollImageOptionDetail> list = new ArrayList<>();
        JSONArray jsonArray = jsonObject.getJSONObject("poll_details").getJSONArray("poll_options");

        for (int i = 0; i < jsonArray.length(); i++) {
            PollImageOptionDetail pollImageOptionDetail = new PollImageOptionDetail();
            pollImageOptionDetail.setOptionId(jsonArray.getJSONObject(i).getInt("option_id"));

            JSONObject optionImage = jsonArray.getJSONObject(i).getJSONObject("option_image");
            pollImageOptionDetail.setOriginalImage(optionImage.getString("original_image_url"));
            pollImageOptionDetail.setCompressImage(optionImage.getString("compressed_image_url"));


            pollImageOptionDetail.setVotes(jsonArray.getJSONObject(i).getInt("vote_count"));
            pollImageOptionDetail.setVotePercentage(jsonArray.getJSONObject(i).getInt("percentage"));

            // The boolean winner flag is stored as 1 or 0.
            if (jsonArray.getJSONObject(i).getBoolean("is_winner")) {
                pollImageOptionDetail.setIsWinner(1);
            } else {
                pollImageOptionDetail.setIsWinner(0);
            }
            list.add(pollImageOptionDetail);
        }


        return list;
    }

    /**
     * Copies mutable state onto mEntity, which must be a CommunityPollImage or the cast throws
     * ClassCastException. The image option list is shared by reference, and the inherited text
     * option list, tag and main text are left as they were.
     */
    public static void updatePollImageCard(Entity mEntity, CommunityPollImage updatedPollImageCard) {
        CommunityPollImage card = (CommunityPollImage) mEntity;
        card.setUserStoryId(updatedPollImageCard.getUserStoryId());
        card.setUserId(updatedPollImageCard.getUserId());
        card.setIsLiked(updatedPollImageCard.getIsLiked());
        card.setIsSaved(updatedPollImageCard.getIsSaved());
        card.setAnonymous(updatedPollImageCard.isAnonymous());
        card.setIsclose(updatedPollImageCard.isclose);
        card.setCloseAt(updatedPollImageCard.closeAt);
        card.setLikeCount(updatedPollImageCard.getLikeCount());
        card.setPollImageOptionDetails(updatedPollImageCard.getPollImageOptionDetails());
        card.setTotalOption(updatedPollImageCard.getTotalOption());
        card.setTotalVotes(updatedPollImageCard.getTotalVotes());
        card.setVoteforOptionID(updatedPollImageCard.getVoteforOptionID());
        card.setIsVoted(updatedPollImageCard.isVoted());
        card.setPopXoCommunityItemMainUser(updatedPollImageCard.getPopXoCommunityItemMainUser());
        card.setFollowing(updatedPollImageCard.isFollowing());

    }

    public ArrayList<PollImageOptionDetail> getPollImageOptionDetails() {
        return pollImageOptionDetails;
    }

    public void setPollImageOptionDetails(ArrayList<PollImageOptionDetail> pollImageOptionDetails) {
        this.pollImageOptionDetails = pollImageOptionDetails;
    }


    /**
     * This layout differs from the parent's: the voted and anonymous flags are not written, and
     * the option list comes before the following flag. Any change here must be mirrored in
     * createFromParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getEntityId());
        dest.writeString(getPopXoCommunityItemId());
        dest.writeString(itemMainText);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        dest.writeString(simpleDateFormat.format(getItemCreatedDateTime()));
        dest.writeString(getCategory());
        dest.writeInt(getIsLiked());
        dest.writeParcelable(getPopXoCommunityItemMainUser(), 0);
        dest.writeInt(getUserId());
        dest.writeInt(getTotalOption());
        dest.writeInt(getTotalVotes());
        dest.writeInt(getVoteforOptionID());
        dest.writeString(getCloseAt());
        // getIsclose returns an Integer, which is unboxed here.
        dest.writeInt(getIsclose());
        dest.writeInt(getLikeCount());
        // writeList records each element's type, so readArrayList needs a class loader that can
        // load PollImageOptionDetail.
        dest.writeList(pollImageOptionDetails);
        dest.writeInt(isFollowing() ? 1 : 0);
        dest.writeInt(getIsSaved());
        dest.writeString(getTagText());
    }

    /**
     * Declared on this class so a CommunityPollImage is unparceled with this layout instead of
     * through the parent's CREATOR.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public CommunityPollImage createFromParcel(Parcel source) {
            CommunityPollImage communityPollImage = new CommunityPollImage();
            communityPollImage.setEntityId(source.readString());
            communityPollImage.setPopXoCommunityItemId(source.readString());
            communityPollImage.itemMainText = source.readString();
            try {
                String createdDateTime = source.readString();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                communityPollImage.setEntityCreatedDatetime(simpleDateFormat.parse(createdDateTime));
            } catch (Error | Exception e) {
                Log.d(TAG, "createFromParcel: "+ e);
                e.printStackTrace();
            }
            communityPollImage.setCategory(source.readString());
            communityPollImage.setIsLiked(source.readInt());
            communityPollImage.setPopXoCommunityItemMainUser(source.<User>readParcelable(User.class.getClassLoader()));
            communityPollImage.setUserId(source.readInt());
            communityPollImage.setTotalOption(source.readInt());
            communityPollImage.setTotalVotes(source.readInt());
            communityPollImage.setVoteforOptionID(source.readInt());
            communityPollImage.setCloseAt(source.readString());
            communityPollImage.setIsclose(source.readInt());
            communityPollImage.setLikeCount(source.readInt());
            // Uses PollImageOptionDetail's class loader to match the writeList call.
            communityPollImage.setPollImageOptionDetails(source.readArrayList(PollImageOptionDetail.class.getClassLoader()));
            communityPollImage.setFollowing(source.readInt() == 0 ? false : true);
            communityPollImage.setIsSaved(source.readInt());
            communityPollImage.setTagText(source.readString());
            return communityPollImage;
        }

        @Override
        public Object[] newArray(int size) {
            return new CommunityPollImage[size];
        }
    };

    /**
     * 0 tells Android the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
