/*
 * Models a community poll with text options. It is built from a server JSON object, refreshed in
 * place from a newer copy, formats its age and closing countdown for display, and is passed
 * between Android components as a Parcel. getPollCardFromJSONObjectDetail calls setEntityData
 * first for the id and publish date, then overwrites the id and fills in the author, counters and
 * options. getPollOptionDetailFromJson turns each JSON option into a PollOptionDetail.
 * updatePollCard and updateEntity copy the same set of mutable fields in opposite directions, and
 * writeToParcel and CREATOR must write and read the fields in one shared order.
 */
package com.valrara.popxo.entities.community;

import android.os.Parcel;
import android.os.Parcelable;

import com.valrara.popxo.entities.Entity;
import com.valrara.popxo.entities.PollOptionDetail;
import com.valrara.popxo.helper.DateTimeHelper;
import com.valrara.popxo.helper.Log;
import com.valrara.popxo.user.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityPoll extends CommunityItem {


    /**
     * Log tag used by this class's CREATOR when the stored creation date cannot be parsed back.
     */
    private static final String TAG = "pollEntity";

    private int totalOption;
    private int totalVotes;
    private int voteforOptionID;
    private boolean isVoted;
    /**
     * Close time text from "closed_at", read as "yyyy-MM-dd HH:mm:ss" in GMT; the literal string
     * "null" means no close time, which getRemainingTimeText turns into empty text.
     */
    public String closeAt;
    /**
     * Closed flag copied as an int from "is_closed"; it is unboxed when written to a Parcel.
     */
    public Integer isclose;
    /**
     * Options in server order; the setter replaces the whole list rather than merging into it.
     */
    private ArrayList<PollOptionDetail> pollOptionDetails;
    /**
     * View-only flag: it is not read from JSON, copied by the update methods or parceled, so it is
     * false on a new or unparceled instance.
     */
    private boolean animateViews;

    /**
     * Post type, entity type and card type are fixed here; subclasses call this and then overwrite
     * them.
     */
    public CommunityPoll() {
        super();
        setPostType("poll");
        entityType = "poll";
        cardType = "Question Poll";
    }

    public boolean animateViews() {
        return animateViews;
    }

    public void setAnimateViews(boolean animateViews) {
        this.animateViews = animateViews;
    }

    public String getCloseAt() {
        return closeAt;
    }

    public void setCloseAt(String closeAt) {
        this.closeAt = closeAt;
    }

    public Integer getIsclose() {
        return isclose;
    }

    public void setIsclose(Integer isclose) {
        this.isclose = isclose;
    }

    /**
     * Throws JSONException when a required key is missing, such as "entity_id" and "published_at"
     * read by setEntityData, "poll_id", "categories", "asker_name", "closed_at", "likes_count" or
     * the "poll_details" totals; app_post_id, the profile image, is_owner, following and tag are
     * optional.
     */
    public static CommunityPoll getPollCardFromJSONObjectDetail(JSONObject jsonObject) throws JSONException {
        CommunityPoll communityPoll = new CommunityPoll();

        setEntityData(communityPoll, jsonObject);
        // The id that setEntityData took from "entity_id" is overwritten here, so the local and
        // remote ids both equal "poll_id".
        communityPoll.setEntityId(jsonObject.getString("poll_id"));
        communityPoll.setRemoteEntityId(jsonObject.getString("poll_id"));
        // Only the first category is kept; an empty array throws JSONException.
        communityPoll.setCategory(jsonObject.getJSONArray("categories").getString(0));
        communityPoll.setItemMainText(jsonObject.getString("poll_text"));
        communityPoll.setAppPostId(jsonObject.has("app_post_id") ? jsonObject.getString("app_post_id") : "");
        communityPoll.setUserId(jsonObject.getInt("asker_id"));
        communityPoll.setSlug(jsonObject.getString("slug_en"));
        communityPoll.setAnonymous(jsonObject.getBoolean("is_anonymous"));

        User user = new User();
        user.setName(jsonObject.getString("asker_name"));
        // "profile_image" wins when both keys are present; with neither, no image URL is set here.
        if (jsonObject.has("profile_image")){
            user.setProfileImageUrl(jsonObject.getString("profile_image"));
        }else if (jsonObject.has("profile_image_url")){
            user.setProfileImageUrl(jsonObject.getString("profile_image_url"));
        }



        communityPoll.setPopXoCommunityItemMainUser(user);

        communityPoll.setIsLiked(jsonObject.getInt("is_liked"));
        communityPoll.setIsSaved(jsonObject.getInt("is_saved"));
        communityPoll.setCloseAt(jsonObject.getString("closed_at"));
        communityPoll.setIsclose(jsonObject.getInt("is_closed"));
        communityPoll.setLikeCount(jsonObject.getInt("likes_count"));
        // Owner is true only when "is_owner" exists and equals 1; any other value, or a missing
        // key, gives false.
        if(jsonObject.has("is_owner") && jsonObject.getInt("is_owner") == 1) {
            communityPoll.setIsOwner(true);
        } else {
            communityPoll.setIsOwner(false);
        }
        communityPoll.setPollOptionDetails(getPollOptionDetailFromJson(jsonObject));
        communityPoll.setTotalOption(jsonObject.getJSONObject("poll_details").getInt("total_options"));
        communityPoll.setTotalVotes(jsonObject.getJSONObject("poll_details").getInt("total_votes"));
        communityPoll.setVoteforOptionID(jsonObject.getJSONObject("poll_details").getInt("voted_for_option_id"));
        communityPoll.setIsVoted(jsonObject.getJSONObject("poll_details").getBoolean("voted"));

        // Without "following" the flag keeps whatever value the new instance already had.
        if(jsonObject.has("following"))
            communityPoll.setFollowing(jsonObject.getBoolean("following"));

        // isNull is true for both a missing key and a JSON null, so the tag is set only for a real
        // value.
        if(!jsonObject.isNull("tag") ) {
            communityPoll.setTagText(jsonObject.getString("tag"));
        }

        return communityPoll;
    }

    /**
     * Reads poll_details.poll_options into one PollOptionDetail per entry, in array order; an
     * empty array gives an empty list. Example:
     * {"option_id":3,"vote_count":12,"percentage":40,"is_winner":true} becomes id 3, 12 votes, 40
     * percent, winner 1.
     */
    public static ArrayList<PollOptionDetail> getPollOptionDetailFromJson(JSONObject jsonObject) throws JSONException {
        ArrayList<PollOptionDetail> list = new ArrayList<>();
        JSONArray jsonArray = jsonObject.getJSONObject("poll_details").getJSONArray("poll_options");

        for (int i = 0; i < jsonArray.length(); i++) {
            PollOptionDetail pollOptionDetail = new PollOptionDetail();
            pollOptionDetail.setOptionId(jsonArray.getJSONObject(i).getInt("option_id"));
            // Option text is optional; the other keys read for an option are required and throw
            // JSONException when absent.
            if (jsonArray.getJSONObject(i).has("option_text")) {
                pollOptionDetail.setOptionText(jsonArray.getJSONObject(i).getString("option_text"));
            }
            pollOptionDetail.setVotes(jsonArray.getJSONObject(i).getInt("vote_count"));
            pollOptionDetail.setVotePercentage(jsonArray.getJSONObject(i).getInt("percentage"));

            if (jsonArray.getJSONObject(i).getBoolean("is_winner")) {
                pollOptionDetail.setIsWinner(1);
            } else {
                pollOptionDetail.setIsWinner(0);
            }
            list.add(pollOptionDetail);
        }


        return list;
    }

    /**
     * Sets the entity id from "entity_id", the optional user story id, and the creation date from
     * "published_at"; callers may overwrite the id afterwards.
     */
    public static void setEntityData(CommunityPoll object, JSONObject jsonObject) throws JSONException {
        object.setEntityId(jsonObject.getString("entity_id"));
        if (jsonObject.has("user_story_id")) {
            object.setUserStoryId(jsonObject.getInt("user_story_id"));
        }
        // No time zone is set, so the publish time is read in the device's default zone, while
        // closeAt is read as GMT.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = null;
        try {
            date = simpleDateFormat.parse(jsonObject.getString("published_at"));
            object.setEntityCreatedDatetime(date);
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date();
            object.setEntityCreatedDatetime(date);
        }
    }

    /**
     * Copies the changeable state of updatedCommunityPoll onto mEntity, which must be a
     * CommunityPoll or the cast throws ClassCastException. Main text, category, slug and tag are
     * not copied, and the option list is shared by reference rather than duplicated.
     */
    public static void updatePollCard(Entity mEntity, CommunityPoll updatedCommunityPoll) {
        CommunityPoll card = (CommunityPoll) mEntity;
        card.setUserStoryId(updatedCommunityPoll.getUserStoryId());
        card.setUserId(updatedCommunityPoll.getUserId());
        card.setIsLiked(updatedCommunityPoll.getIsLiked());
        card.setIsLiked(updatedCommunityPoll.getIsLiked());
        card.setAnonymous(updatedCommunityPoll.isAnonymous());
        card.setIsclose(updatedCommunityPoll.isclose);
        card.setCloseAt(updatedCommunityPoll.closeAt);
        card.setLikeCount(updatedCommunityPoll.getLikeCount());
        card.setPollOptionDetails(updatedCommunityPoll.getPollOptionDetails());
        card.setTotalOption(updatedCommunityPoll.getTotalOption());
        card.setTotalVotes(updatedCommunityPoll.getTotalVotes());
        card.setVoteforOptionID(updatedCommunityPoll.getVoteforOptionID());
        card.setIsVoted(updatedCommunityPoll.isVoted());
        card.setPopXoCommunityItemMainUser(updatedCommunityPoll.getPopXoCommunityItemMainUser());
        card.setFollowing(updatedCommunityPoll.isFollowing());
        card.setIsSaved(updatedCommunityPoll.getIsSaved());

    }

    /**
     * @param isRelative , pass true if date is to be shown relative, else pass false
     */
    @Override
    public String getItemCreatedDateTime(boolean isRelative) {
        // The relative form passes the milliseconds elapsed since creation to
        // DateTimeHelper.getDurationInString and returns that text.
        if (isRelative) {
            return String.valueOf(DateTimeHelper.getDurationInString(new Date().getTime() - getItemCreatedDateTime().getTime()) != "Just now" ?
                    new StringBuilder("").append(DateTimeHelper.getDurationInString(new Date().getTime() - getItemCreatedDateTime().getTime())).append("") :
                    new StringBuilder("").append(DateTimeHelper.getDurationInString(new Date().getTime() - getItemCreatedDateTime().getTime()))
            );
        }
        // The absolute form is the date's default toString text, not the "yyyy-MM-dd HH:mm:ss"
        // pattern used for parsing and parceling.
        return getItemCreatedDateTime().toString();
    }

    public int getTotalOption() {
        return totalOption;
    }

    public void setTotalOption(int totalOption) {
        this.totalOption = totalOption;
    }

    public int getTotalVotes() {
        return totalVotes;
    }

    public void setTotalVotes(int totalVotes) {
        this.totalVotes = totalVotes;
    }

    public int getVoteforOptionID() {
        return voteforOptionID;
    }

    public void setVoteforOptionID(int voteforOptionID) {
        this.voteforOptionID = voteforOptionID;
    }

    public boolean isVoted() {
        return isVoted;
    }

    public void setIsVoted(boolean voted) {
        isVoted = voted;
    }


    public ArrayList<PollOptionDetail> getPollOptionDetails() {
        return pollOptionDetails;
    }

    public void setPollOptionDetails(ArrayList<PollOptionDetail> pollOptionDetails) {
        this.pollOptionDetails = pollOptionDetails;
    }

    /**
     * Same field copy as updatePollCard but in the other direction, from mEntity into this
     * instance; mEntity must be a CommunityPoll.
     */
    @Override
    public void updateEntity(Entity mEntity) {
        CommunityPoll card = (CommunityPoll) mEntity;
        setUserStoryId(card.getUserStoryId());
        setUserId(card.getUserId());
        setIsLiked(card.getIsLiked());
        setAnonymous(card.isAnonymous());
        setIsclose(card.isclose);
        setCloseAt(card.closeAt);
        setLikeCount(card.getLikeCount());
        setPollOptionDetails(card.getPollOptionDetails());
        setTotalOption(card.getTotalOption());
        setTotalVotes(card.getTotalVotes());
        setVoteforOptionID(card.getVoteforOptionID());
        setIsVoted(card.isVoted());
        setPopXoCommunityItemMainUser(card.getPopXoCommunityItemMainUser());
        setFollowing(card.isFollowing());
        setIsSaved(card.getIsSaved());
    }

    /**
     * Builds the countdown label from closeAt read as GMT. It returns empty text when closeAt is
     * "null", when closeAt cannot be parsed, or when the close time is not after now.
     */
    public String getRemainingTimeText() {
        String remainingTimeText = "";

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("gmt"));
        if (!closeAt.equals("null")) {

            try {
                Date d = simpleDateFormat.parse(closeAt);
                System.out.println("popxo" + d);
                Date currentDate = new Date();

                // total minutes, hours and days until the poll closes
                long diffMinutes = (d.getTime() - currentDate.getTime()) / 1000 / 60;
                long diffHours = diffMinutes / 60;
                long diffDays = diffHours / 24;

                // Division truncates. A close time 150.5 minutes away gives diffMinutes 150 and
                // diffHours 2, shown as "Poll Closes in 2 Hours". A close time 45 minutes away
                // gives diffHours 0 and "Poll Closes in 45 Minutes".
                if (d.after(currentDate)) {
                    // Any time from 60 to 119 minutes away lands here and reads "Poll Closes in 1
                    // Hours".
                    if (diffHours == 1) {
                        remainingTimeText = "Poll Closes in "+ 1 +" Hours";
                    } else {
                        if (diffHours > 1) {
                            remainingTimeText = "Poll Closes in " + diffHours + " Hours";
                        } else {
                            if (diffMinutes == 1) {
                                remainingTimeText = "Poll Closes in 1 Minute";
                            } else {
                                if (diffMinutes > 1) {
                                    remainingTimeText = "Poll Closes in " + diffMinutes + " Minutes";
                                } else {

                                    // Reached when less than one full minute remains (diffMinutes
                                    // 0); the label is fixed text, not the actual seconds left.
                                    remainingTimeText = "Poll Closes in 30 seconds";
                                }
                            }
                        }
                    }

                }

            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else {
            remainingTimeText = "";
        }
        return remainingTimeText;
    }

    /**
     * 0 tells Android the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the parcel layout; createFromParcel must read exactly the same
     * sequence of types, so any change must be made in both places. Slug, owner flag, app post id,
     * remote id and the animation flag are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getEntityId());
        dest.writeString(getPopXoCommunityItemId());
        dest.writeString(itemMainText);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // The date is stored as text at whole-second precision, so milliseconds are lost when it
        // is read back.
        dest.writeString(simpleDateFormat.format(getItemCreatedDateTime()));
        dest.writeString(getCategory());
        dest.writeInt(getIsLiked());
        dest.writeParcelable(getPopXoCommunityItemMainUser(), 0);
        dest.writeInt(getUserId());
        dest.writeInt(totalOption);
        dest.writeInt(totalVotes);
        dest.writeInt(voteforOptionID);
        // Booleans travel as 1 or 0 ints.
        dest.writeInt(isVoted ? 1 : 0);
        dest.writeString(closeAt);
        dest.writeInt(isclose);
        dest.writeInt(getLikeCount());
        dest.writeInt(isFollowing() ? 1 : 0);
        // Written as a typed list so CREATOR can rebuild it with PollOptionDetail.CREATOR.
        dest.writeTypedList(getPollOptionDetails());
        dest.writeInt(isAnonymous() ? 1 : 0);
        dest.writeInt(getIsSaved());
        dest.writeString(getTagText());
    }

    /**
     * Rebuilds a CommunityPoll in the order writeToParcel used; newArray supplies typed arrays for
     * Parcel array reads.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public CommunityPoll createFromParcel(Parcel source) {
            CommunityPoll communityPoll = new CommunityPoll();
            communityPoll.setEntityId(source.readString());
            communityPoll.setPopXoCommunityItemId(source.readString());
            communityPoll.itemMainText = source.readString();
            try {
                String createdDateTime = source.readString();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                communityPoll.setEntityCreatedDatetime(simpleDateFormat.parse(createdDateTime));
            } catch (Error | Exception e) {
                Log.d(TAG, "createFromParcel: "+ e);
                e.printStackTrace();
            }
            communityPoll.setCategory(source.readString());
            communityPoll.setIsLiked(source.readInt());
            communityPoll.setPopXoCommunityItemMainUser(source.<User>readParcelable(User.class.getClassLoader()));
            communityPoll.setUserId(source.readInt());
            communityPoll.totalOption = source.readInt();
            communityPoll.totalVotes = source.readInt();
            communityPoll.voteforOptionID = source.readInt();
            communityPoll.isVoted = source.readInt() != 0;
            communityPoll.closeAt = source.readString();
            communityPoll.isclose = source.readInt();
            communityPoll.setLikeCount(source.readInt());
            communityPoll.setFollowing(source.readInt() == 0 ? false : true);
            communityPoll.setPollOptionDetails(source.createTypedArrayList(PollOptionDetail.CREATOR));
            communityPoll.setAnonymous(source.readInt() == 0 ? false : true);
            communityPoll.setIsSaved(source.readInt());
            communityPoll.setTagText(source.readString());
            return communityPoll;
        }

        @Override
        public Object[] newArray(int size) {
            return new CommunityPoll[size];
        }
    };
}
