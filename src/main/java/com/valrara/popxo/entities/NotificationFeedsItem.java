/*
 * Models one entry of a notification feed and turns its raw fields into display text, a relative
 * time and a category icon. getDiscription picks a sentence from the long action strings and ends
 * it with the category name. getDate(boolean) formats the stored Date, and
 * getCategoryImageResourceId maps the category name to a drawable. The item moves between Android
 * components as a Parcelable: writeToParcel and the Parcel constructor exchange the id and the
 * string fields in one fixed order, while date and isRead are not written. Setting the id also
 * sets the inherited entity id.
 */
package com.valrara.popxo.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.valrara.popxo.R;
import com.valrara.popxo.helper.DateTimeHelper;

import java.util.Date;

public class NotificationFeedsItem extends Entity {
	/**
	 * Leaves every field null, so callers must set at least action, category name and date before
	 * using the formatting methods.
	 */
	public NotificationFeedsItem(){

	}
	/**
	 * Long action strings that getDiscription matches ignoring case; the iFollowed and
	 * someoneFollowed values describe liking a question, and the sentences built for them say
	 * "liked".
	 */
	public static String iAskedQuestion = "i_asked_a_question";
	public static String iAnswered = "i_answered_to_someones_question";
	public static String iReplied = "i_replied_to_someones_answer";
	public static String iFollowed = "i_liked_someones_question";
	public static String iLiked = "i_liked_someones_answer";
	public static String someoneAnswered = "someone_answered_to_my_question";
	public static String someoneFollowed = "someone_liked_my_question";
	public static String someoneLiked = "someone_liked_my_answer";
	public static String someoneReplied = "someone_replied_to_my_answer";
	public static String appInviteInstall = "someone_installed_app_by_my_invitation";
	//Notification Type Action
	public static final String ASKED = "asked";
	public static final String LIKE = "like";
	public static final String FOLLOW = "follow";
	public static final String Reply = "reply";
	public static final String ANSWER = "answer";
	public static final String APP_INVITE_INSTALL = "app_install";

	// Notification Type Action Icon
	public static final int LIKE_ICON = R.drawable.ic_like_secondary;
	public static final int COMMENT_ICON = R.drawable.ic_comment_secondary;
	public static final int FOLLOW_ICON = R.drawable.ic_like_secondary;
	public static final int ANSWER_ICON =  R.drawable.ic_answer_secondary;
	public static final int APP_INVITE_ICON =  R.drawable.ic_invite_nitification;

	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	private String ctaText;
	public String getCtaText() {
		return ctaText;
	}
	public void setCtaText(String ctaText) {
		this.ctaText = ctaText;
	}
	private String action;
	private String questionId;
	private String entityType;
	private String entityChild;
	private String imageUrl;
	private String displayName;
	private String categoryName;
	/**
	 * Read by getDate(boolean); it is not parcelled, so an item rebuilt from a Parcel has it null
	 * until setDate is called.
	 */
	private Date date;
	private String typeAction;
	private String description;
	/**
	 * Boxed, so it stays null when never set; it is not written to the parcel either.
	 */
	private Boolean isRead;
	/**
	 * Boxed id; writeToParcel unboxes it for writeInt, so it must be set before parcelling or a
	 * NullPointerException is thrown.
	 */
	private Integer notificationFeedsItemId;

	public Integer getNotificationFeedsItemId() {
		return notificationFeedsItemId;
	}

	/**
	 * Also stores the id as the inherited string entity id, so 42 becomes "42"; a null id gives
	 * the string "null" through String.valueOf(Object).
	 */
	public void setNotificationFeedsItemId(Integer notificationFeedsItemId) {
		this.notificationFeedsItemId = notificationFeedsItemId;
		setEntityId(String.valueOf(notificationFeedsItemId));
	}

	public String getQuestionId() {
		return questionId;
	}
	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}
	/**
	 * Returns whatever was set or parcelled, so it can be null on a freshly built item.
	 */
	@Override
	public String getEntityType() {
		return entityType;
	}
	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}
	public String getEntityChild() {
		return entityChild;
	}
	public void setEntityChild(String entityChild) {
		this.entityChild = entityChild;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	public String getTypeAction() {
		return typeAction;
	}
	public void setTypeAction(String typeAction) {
		this.typeAction = typeAction;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public Boolean getIsRead() {
		return isRead;
	}
	public void setIsRead(Boolean isRead) {
		this.isRead = isRead;
	}
	/**
	 * Matches the action ignoring case and appends the lower-cased category, except for the
	 * invite install sentence, which is returned whole. For example, iLiked
	 * with category "Beauty" gives "You liked an answer on beauty.". An action that matches
	 * nothing gives just "beauty.". Action and category name must both be non-null.
	 */
	public String getDiscription() {
		String discription = "";
		if (getAction().equalsIgnoreCase(iAnswered)) {
			discription = "You answered a question on ";
		} else if (getAction().equalsIgnoreCase(someoneAnswered)) {
			discription = getDisplayName() + " answered your question on ";
		} else if (getAction().equalsIgnoreCase(iFollowed)) {
			discription = "You liked a question on ";
		} else if (getAction().equalsIgnoreCase(someoneFollowed)) {
			discription = getDisplayName() + " liked your question on ";
		} else if (getAction().equalsIgnoreCase(iReplied)) {
			discription = "You commented on an answer on ";
		} else if (getAction().equalsIgnoreCase(someoneReplied)) {
			discription = getDisplayName() + " commented on your answer on ";
		} else if (getAction().equalsIgnoreCase(iLiked)) {
			discription = "You liked an answer on ";
		} else if (getAction().equalsIgnoreCase(someoneLiked)) {
			discription = getDisplayName() + " liked your answer on ";
		} else if (getAction().equalsIgnoreCase(iAskedQuestion)) {
			discription = "You asked a question on ";
		} else if(getAction().equalsIgnoreCase(appInviteInstall)){
			return "Your friend " + getDisplayName()+ " joined POPxo from your invitation! (+100 points)";
		}

		return discription + getCategoryName().toLowerCase() + ".";
	}
	
	/**
	 * With asDuration true, passes the milliseconds from the stored date to now to DateTimeHelper,
	 * so a date 90 seconds ago gives 90000; otherwise returns Date.toString(). Both branches need
	 * a non-null date.
	 */
	public String getDate(boolean asDuration) {
		if(asDuration) {
			return DateTimeHelper.getDurationInStringInTime(Long.valueOf(new Date().getTime()-getDate().getTime()));
		} else {
			return getDate().toString();
		}
	}
	
	@Override
	public void updateEntity(Entity entity) {
	}

	@Override
	public int getCategoryImageResourceId() {
		// Unlike getDiscription, matching is exact and case-sensitive, so "beauty" falls through
		// to this default invite icon, as does any unknown name; a null category name throws
		// NullPointerException at the switch.
		int iconResourceId = R.drawable.ic_invite_nitification;
		switch (getCategoryName()) {
		case "Random":
			iconResourceId = R.drawable.ic_random_colour;
			break;
		case "Wedding":
			iconResourceId = R.drawable.ic_wedding_colour;
			break;
		case "Sex":
			iconResourceId = R.drawable.ic_sex_colour;
			break;
		case "Work":
			iconResourceId = R.drawable.ic_work_colour;
			break;
		case "Fashion":
			iconResourceId = R.drawable.ic_fashion_colour;
			break;
		case "Relationships":
			iconResourceId = R.drawable.ic_relationships_colour;
			break;
		case "Lifestyle":
			iconResourceId = R.drawable.ic_lifestyle_colour;
			break;
		case "Beauty":
			iconResourceId = R.drawable.ic_beauty_colour;
			break;
		}
		return iconResourceId;
	}


	@Override
	public int describeContents() {
		// No file descriptors are held, so no content flags are reported.
		return 0;
	}

	// Field order must match NotificationFeedsItem(Parcel)
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getNotificationFeedsItemId());
		dest.writeString(questionId);
		dest.writeString(action);
		dest.writeString(entityType);
		dest.writeString(entityChild);
		dest.writeString(imageUrl);
		dest.writeString(displayName);
		dest.writeString(categoryName);
		dest.writeString(typeAction);
		dest.writeString(description);
		dest.writeString(ctaText);
	}

	public NotificationFeedsItem(Parcel in) {
		// Going through the setter instead of the field also restores the inherited entity id from
		// the parcelled number.
		setNotificationFeedsItemId(in.readInt());
		questionId = in.readString();
		action = in.readString();
		entityType = in.readString();
		entityChild = in.readString();
		imageUrl = in.readString();
		displayName = in.readString();
		categoryName = in.readString();
		typeAction = in.readString();
		description = in.readString();
		ctaText = in.readString();
	}

	/**
	 * The Parcelable contract needs this static CREATOR to rebuild items; each one is built by the
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator<NotificationFeedsItem> CREATOR
			= new Parcelable.Creator<NotificationFeedsItem>() {
		public NotificationFeedsItem createFromParcel(Parcel in) {
			return new NotificationFeedsItem(in);
		}

		// Returns an array of nulls of the given size for the framework to fill.
		public NotificationFeedsItem[] newArray(int size) {
			return new NotificationFeedsItem[size];
		}
	};


}
