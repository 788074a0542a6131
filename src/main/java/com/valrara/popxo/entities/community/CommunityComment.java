/*
 * Represents a reply that is built from AMA reply JSON and passed between components through a
 * Parcel. The constructor marks every instance as a detail item of type "comment".
 * getAmaCardFromJSONObject fills the id, text, owner flag, anonymity, date and user. Only the item
 * id, text, creation time and user survive parceling, and they are written and read in the same
 * order.
 */
package com.valrara.popxo.entities.community;

import android.os.Parcel;
import android.os.Parcelable;

import com.valrara.popxo.helper.DateTimeHelper;
import com.valrara.popxo.user.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityComment extends CommunityQuestion {

    private CommunityQuestion popXoCommunityQuestion;
    /**
     * Boxed, so null means no parent was set; it is not parceled.
     */
    private Integer parentId;

    public CommunityComment() {
        super();
        entityType = "comment";
        setDetail(true);
    }

    public static CommunityComment getAmaCardFromJSONObject(JSONObject jsonObject)
            throws JSONException{
        CommunityComment communityCommentAmaCard = new CommunityComment();

        // The reply id serves as both entity id and item id, read as an int and turned into text.
        communityCommentAmaCard.setEntityId(String.valueOf(jsonObject.getInt("reply_id")));

        communityCommentAmaCard.setPopXoCommunityItemId("" + jsonObject.getInt("reply_id"));

        communityCommentAmaCard.setItemMainText(jsonObject.getString("reply_text"));

        communityCommentAmaCard.setUserId(jsonObject.getInt("answerer_id"));

        // Here is_owner must be a JSON boolean rather than the 0/1 form other parsers accept.
        communityCommentAmaCard.setIsOwner(jsonObject.getBoolean("is_owner"));

        communityCommentAmaCard.setAnonymous(jsonObject.getInt("is_anonymous") == 1);

        // A ParseException is printed and the creation date is left unset.
        SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            communityCommentAmaCard.setItemCreatedDateTime(formatter.parse(jsonObject.getString("created_at")));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        User user = new User();
        user.setName(jsonObject.getString("replier_name"));
        user.setProfileImageUrl(jsonObject.getString("profile_image_url"));
        communityCommentAmaCard.setPopXoCommunityItemMainUser(user);


        return  communityCommentAmaCard;
    }

    /**
     * Elapsed time is now minus creation in milliseconds, handed to DateTimeHelper; for example, a
     * reply created 5000 ms ago passes 5000. Without a duration, Date.toString() is returned. If
     * no creation date is set, both branches throw NullPointerException.
     */
    @Override
    public String getItemCreatedDateTime(boolean withDuration)
    {
        if (withDuration)
        {
            String duration = DateTimeHelper.getDurationInString(new Date().getTime() - getItemCreatedDateTime().getTime());
            return duration != "Just now" ? DateTimeHelper.getDurationInString(new Date().getTime() - getItemCreatedDateTime().getTime()) : DateTimeHelper.getDurationInString(new Date().getTime() - getItemCreatedDateTime().getTime());
        }
        else
        {
            return getItemCreatedDateTime().toString();
        }
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    /**
     * The entity id, parent id, owner and anonymity flags are not written, so a rebuilt comment
     * carries only these four values plus what the constructor sets.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(getPopXoCommunityItemId());
        parcel.writeString(itemMainText);
        // The creation date is parceled as epoch milliseconds, so it survives the round trip
        // whatever the device time zone.
        parcel.writeLong(getItemCreatedDateTime().getTime());
            parcel.writeParcelable(getPopXoCommunityItemMainUser(), 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public Object[] newArray(int size) {
            return new CommunityComment[size];
        }

        @Override
        public CommunityComment createFromParcel(Parcel parcel) {
            // Using the normal constructor restores the entity type and detail flag, which are not
            // in the parcel.
            CommunityComment communityComment = new CommunityComment();
            communityComment.setPopXoCommunityItemId(parcel.readString());
            communityComment.itemMainText = parcel.readString();
            communityComment.setItemCreatedDateTime(new Date(parcel.readLong()));
            communityComment.setPopXoCommunityItemMainUser((User) parcel.readParcelable(User.class.getClassLoader()));

            return communityComment;
        }
    };
}
